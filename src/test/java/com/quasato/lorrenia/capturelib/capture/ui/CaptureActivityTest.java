package com.quasato.lorrenia.capturelib.capture.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.quasato.general.beauty.FilterResources;
import com.lorrenia.standin.StandInLists;
import com.lorrenia.standin.StandInServers;
import com.lorrenia.standin.StartApp;
import com.quasato.lorrenia.capturelib.R;
import com.quasato.lorrenia.capturelib.capture.ui.presenter.CapturePresenter;
import com.quasato.lorrenia.capturelib.group.template.ChooseTemplateFragment;
import com.quasato.lorrenia.capturelib.media.RecordPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The capture screen opens from the app's route and shows its capture page (the video engine is the stand-in). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class CaptureActivityTest {

    @Test
    public void theRouteOpensTheCapturePageWhereASwipeChangesTheFilter() throws Exception {
        CaptureActivity capture = open("sm://pick/bgm");
        CaptureFragment page = page(capture);
        assertNotNull(page.getView());

        View camera = page.getView().findViewById(R.id.fsv_filter_capturelib_fragment_capture_page);
        swipeLeft(camera);
        awaitThat(() -> RecordPrefs.INSTANCE.getRecordVideoBeauty() != null);
        assertEquals(40004, RecordPrefs.INSTANCE.getRecordVideoBeauty().filterType);
        assertEquals(FilterResources.getFilterName(40004), ((TextView) camera.findViewById(
                com.lorrenia.baserecord.R.id.tv_name_baserecord_view_filter_scroll)).getText().toString());
        swipeLeft(camera);
        awaitThat(() -> RecordPrefs.INSTANCE.getRecordVideoBeauty().filterType == 30021);
    }

    /** (One app a test class downloads: FileDownloader keeps the first application's service.) */
    @Test
    public void theGroupModeAppliesTheTemplateChosenAndThePropsListAProp() throws Exception {
        Application app = StartApp.createApplication();
        String base = StandInServers.start(app).api.url();
        StandInLists.putZip(base + "/templates/7.zip");
        StandInLists.putZip(base + "/props/5.zip");
        StandInLists.post("sm/video/tpl/config", "{\"tpl_id\":7,\"name\":\"Duet Split\",\"version\":\"1\",\"file_url\":\"" + base + "/templates/7.zip\"}");
        StandInLists.post("sm/video/tpl/config", "{\"tpl_id\":8,\"name\":\"Side By Side\",\"version\":\"1\",\"file_url\":\"" + base + "/templates/7.zip\"}");
        StandInLists.post("app/config/props", "{\"props_id\":5,\"name\":\"Cat Ears\",\"version\":\"1\",\"file_url\":\"" + base + "/props/5.zip\"}");
        StandInLists.post("app/config/props", "{\"props_id\":6,\"name\":\"Dog Nose\",\"version\":\"1\",\"file_url\":\"" + base + "/props/5.zip\"}");
        CaptureActivity capture = open("sm://pick/bgm?mode=6");
        CaptureFragment page = page(capture);
        CapturePresenter presenter = (CapturePresenter) page.getPresenter();
        StandInLists.awaitText(capture, "Duet Split");

        capture.findViewById(R.id.iv_close).performClick();
        awaitThat(() -> page.getChildFragmentManager().getFragments().isEmpty());
        page.setFilterType(6);
        StandInLists.awaitText(capture, "Duet Split");
        assertTrue(page.getChildFragmentManager().getFragments().get(0) instanceof ChooseTemplateFragment);
        capture.findViewById(R.id.ll_shoot).performClick();
        awaitThat(() -> presenter.getCaptureInfo().getVideoInfo().getGroupInfo() != null);
        assertEquals(7L, presenter.getCaptureInfo().getVideoInfo().getGroupInfo().getId());
        awaitThat(() -> page.getChildFragmentManager().getFragments().isEmpty());

        capture.findViewById(R.id.iv_props_capturelib_fragment_capture_page).performClick();
        awaitThat(() -> dialogShows("Cat Ears") && dialogShows("Dog Nose"));
        View catEars = StandInLists.views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class).stream()
                .filter(v -> "Cat Ears".contentEquals(v.getText())).findFirst().get();
        ((View) catEars.getParent()).performClick();
        // the presenter keeps the applied prop's id (its getDuration reads the controller's props id)
        awaitThat(() -> presenter.getDuration() == 5L);
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertNull("the engine took the prop", ShadowToast.getLatestToast());
    }

    /** The page's tools, each through the presenter body that does its work. */
    @Test
    public void theToolsSwitchTheCameraAndFlashAndRecordAndDeleteASegment() throws Exception {
        // the phone's two cameras and the preview's surface are the host's (StartApp's)
        CaptureActivity capture = open("sm://pick/bgm");
        CaptureFragment page = page(capture);
        CapturePresenter presenter = (CapturePresenter) page.getPresenter();
        View flash = capture.findViewById(R.id.iv_flash_capturelib_fragment_capture_page);
        View record = capture.findViewById(R.id.btn_record_capturelib_fragment_capture_page);
        View delete = capture.findViewById(R.id.iv_delete_capturelib_fragment_capture_page);

        flash.performClick();
        awaitThat(() -> flash.isSelected() && presenter.hasReachedLimit());
        View camera = capture.findViewById(R.id.iv_switch_capturelib_fragment_capture_page);
        assertTrue(presenter.isBackgroundMusicEnabled());
        camera.performClick();
        assertFalse(flash.isSelected() || presenter.hasReachedLimit());
        // the front camera at first, the back one, then the front one again (its isBackgroundMusicEnabled reads the facing)
        assertFalse(presenter.isBackgroundMusicEnabled());
        camera.performClick();
        awaitThat(() -> ShadowCamera.getLastOpenedCameraId() == 1 && presenter.isBackgroundMusicEnabled());

        awaitThat(record::isEnabled);
        record.performClick();
        // the segment's time runs with the audio engine's position
        TextView time = capture.findViewById(R.id.tv_time_capturelib_fragment_capture_page);
        awaitThat(() -> !"00:00".contentEquals(time.getText()));
        record.performClick();
        assertEquals(1, presenter.getCaptureInfo().getVideoInfo().getSegmentList().size());
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        assertTrue(delete.isSelected());
        assertEquals(1, presenter.getCaptureInfo().getVideoInfo().getSegmentList().size());
        delete.performClick();
        awaitThat(() -> presenter.getCaptureInfo().getVideoInfo().getSegmentList().isEmpty());
        awaitThat(() -> delete.getVisibility() == View.GONE && "00:00".contentEquals(time.getText()));
    }

    /** Back and the close leave: at once with nothing recorded; with a segment, which would be lost, once the dialog's confirm is tapped. */
    @Test
    public void backAndTheCloseLeaveAskingFirstWhereASegmentWouldBeLost() throws Exception {
        CaptureActivity capture = open("sm://pick/bgm");
        capture.findViewById(R.id.iv_close_capturelib_fragment_capture_page).performClick();
        assertTrue(capture.isFinishing());

        capture = Robolectric.buildActivity(CaptureActivity.class, capture.getIntent()).setup().get();
        View record = capture.findViewById(R.id.btn_record_capturelib_fragment_capture_page);
        awaitThat(record::isEnabled);
        record.performClick();
        capture.onBackPressed();
        AlertDialog asked = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(asked.isShowing());
        asked.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(asked.isShowing() || capture.isFinishing());
        capture.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(capture.isFinishing());
    }

    private static CaptureActivity open(String link) {
        Application app = StartApp.createApplication();
        Activity from = StartApp.launch(app);
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        assertTrue(DeepLinkHandler.INSTANCE.openUrl(from, link, null));
        Intent opened = shadowOf(app).getNextStartedActivity();
        if (opened == null) opened = shadowOf(from).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), opened.getComponent().getClassName());
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(capture.isFinishing());
        return capture;
    }

    private static CaptureFragment page(CaptureActivity capture) {
        for (Fragment f : capture.getSupportFragmentManager().getFragments()) {
            if (f instanceof CaptureFragment) return (CaptureFragment) f;
        }
        throw new AssertionError("no capture page");
    }

    /** A finger drawn from right to left across the view, as a swipe to the next page. */
    private static void swipeLeft(View view) {
        long down = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, view.getWidth() * 0.9f, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, view.getWidth() * (0.9f - i * 0.08f), y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, view.getWidth() * 0.1f, y, 0));
    }

    private static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && StartApp.texts(dialog.getWindow().getDecorView()).contains(text);
    }

    private static void awaitThat(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }
}
