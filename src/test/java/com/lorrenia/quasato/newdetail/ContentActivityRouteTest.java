package com.lorrenia.quasato.newdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.detail.ui.comment.CommentInputFragment;
import com.lorrenia.quasato.newdetail.element.ActionElement;
import com.lorrenia.standin.StandInLists;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowToast;

/** A recording's playrecording link opens the new detail screen (newdetail.ContentActivity) with its header and actions, and the recording the server gives. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class ContentActivityRouteTest {

    @Test
    public void thePlayrecordingLinkOpensTheDetail() throws Exception {
        android.app.Application app = StartApp.createApplication();
        Activity first = StartApp.launch(app);
        while (shadowOf(app).getNextStartedActivity() != null) { }

        StandInLists.post("sm/detail?record_id=r1", "{\"container_type\":\"sm\",\"sm\":{\"sm_id\":\"t1\",\"sm_type\":\"record\","
                + "\"user\":{\"id\":\"7\",\"stage_name\":\"Ann\"},"
                + "\"record\":{\"recording\":{\"id\":\"r1\"},\"user\":{\"id\":\"7\",\"stage_name\":\"Ann\"},\"song\":{\"title\":\"Lead song\"}}}}");

        DeepLinkHandler.INSTANCE.openUrl(first, "sm://playrecording?recordingId=r1", null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();

        assertEquals(ContentActivity.class.getName(), started.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(ContentActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(detail.isFinishing());
        assertNotNull(detail.findViewById(R.id.ele_header));
        assertNotNull(detail.findViewById(R.id.ele_action));
        StandInLists.awaitText(detail, "Ann: ..."); // the recording's singer, and its comments below it
    }

    @Test
    public void anotherUserTappingCommentOnARecordingWithCommentsClosedSeesTheToastAndNoCommentBox() throws Exception {
        android.app.Application app = StartApp.createApplication();
        StandInLists.signIn("8");
        Activity first = StartApp.launch(app);
        while (shadowOf(app).getNextStartedActivity() != null) { }
        StandInLists.post("sm/detail?record_id=r9", "{\"container_type\":\"sm\",\"sm\":{\"sm_id\":\"t9\",\"sm_type\":\"record\","
                + "\"user_id\":\"7\",\"is_public\":true,\"comment_status\":2,\"user\":{\"id\":\"7\",\"stage_name\":\"Ann\"},"
                + "\"record\":{\"recording\":{\"id\":\"r9\"},\"user\":{\"id\":\"7\",\"stage_name\":\"Ann\"},\"song\":{\"title\":\"Lead song\"}}}}");
        DeepLinkHandler.INSTANCE.openUrl(first, "sm://playrecording?recordingId=r9", null);
        shadowOf(Looper.getMainLooper()).idle();
        ContentActivity detail = Robolectric.buildActivity(ContentActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        StandInLists.awaitText(detail, "Ann: ...");

        tapComment(detail);

        assertNull(detail.getSupportFragmentManager().findFragmentByTag(CommentInputFragment.class.getSimpleName()));
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(
                com.lorrenia.quasato.framework.R.id.tv_message_frawork_view_smtoast);
        assertEquals(detail.getString(R.string.new_detail_comment_disable), toast.getText().toString());
    }

    @Test
    public void aSignedInUserCommentsTwiceAndBothCommentsShow() throws Exception {
        android.app.Application app = StartApp.createApplication();
        StandInLists.signIn("8");
        Activity first = StartApp.launch(app);
        while (shadowOf(app).getNextStartedActivity() != null) { }
        StandInLists.post("sm/detail?record_id=807", "{\"container_type\":\"sm\",\"sm\":{\"sm_id\":\"8007\",\"sm_type\":\"record\","
                + "\"user_id\":\"7\",\"is_public\":true,\"user\":{\"id\":\"7\",\"stage_name\":\"Ann\"},"
                + "\"record\":{\"recording\":{\"id\":\"807\"},\"user\":{\"id\":\"7\",\"stage_name\":\"Ann\"},\"song\":{\"title\":\"Lead song\"}}}}");
        DeepLinkHandler.INSTANCE.openUrl(first, "sm://playrecording?recordingId=807", null);
        shadowOf(Looper.getMainLooper()).idle();
        ContentActivity detail = Robolectric.buildActivity(ContentActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        StandInLists.awaitText(detail, "Ann: ...");

        // the second comment shows only if the server's answer to the first redrew its row
        for (String text : new String[] {"Nice one", "Again please"}) {
            tapComment(detail);
            android.view.View box = detail.getSupportFragmentManager().findFragmentByTag(CommentInputFragment.class.getSimpleName()).getView();
            ((TextView) box.findViewById(R.id.comment_input_edit)).setText(text);
            box.findViewById(R.id.comment_input_send).performClick();
            StandInLists.awaitText(detail, text);
        }
    }

    /** Taps comment on the screen's own action bar (a recording's play fragment brings a stray ele_action of its own). */
    private static void tapComment(ContentActivity detail) {
        for (ActionElement bar : StandInLists.views(detail.getWindow().getDecorView(), ActionElement.class)) {
            if (bar.getListener() == detail) bar.findViewById(R.id.tv_detail_bottom_detail_comment).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
