package com.lorrenia.livelib.room.anchortask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.lorrenia.livelib.R;
import com.lorrenia.livelib.bean.LiveAnchorTaskBean;
import com.lorrenia.standin.StartApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class AnchorTaskBoxDialogTest {

    public static class HostActivity extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
            super.onCreate(savedInstanceState);
        }
    }

    @After
    public void resetRx() {
        RxJavaPlugins.reset();
    }

    /**
     * The chest's countdown ends while the app is in the background: the chest is closed and let go, so the
     * room can open its next chest.
     */
    @Test
    public void theCountdownEndingInTheBackgroundClosesTheChest() {
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        StartApp.createApplication();
        ActivityController<HostActivity> host = Robolectric.buildActivity(HostActivity.class).setup();
        LiveAnchorTaskBean task = new LiveAnchorTaskBean("Sing three songs", null, null, 0, 0, 0, 0, null, null,
                false, null, null, 0, null, null, true, null, 3);
        AnchorTaskBoxDialog.newInstance(task, 2).show(host.get().getSupportFragmentManager(), "chest");
        shadowOf(Looper.getMainLooper()).idle();

        // the user sends the app to the background, the countdown runs out there, and the user comes back
        host.pause().stop();
        clock.advanceTimeBy(5, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        host.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(host.get().getSupportFragmentManager().findFragmentByTag("chest"));
    }

    /** The chest is open when the process is stopped in the background; restored, it shows its countdown again. */
    @Test
    public void aRestoredChestShowsItsCountdown() {
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> new TestScheduler());
        StartApp.createApplication();
        ActivityController<HostActivity> host = Robolectric.buildActivity(HostActivity.class).setup();
        LiveAnchorTaskBean task = new LiveAnchorTaskBean("Sing three songs", null, null, 0, 0, 0, 0, null, null,
                false, null, null, 0, null, null, true, null, 3);
        AnchorTaskBoxDialog.newInstance(task, 2).show(host.get().getSupportFragmentManager(), "chest");
        shadowOf(Looper.getMainLooper()).idle();

        host.pause().stop();
        Bundle saved = new Bundle();
        host.saveInstanceState(saved);
        Parcel parcel = Parcel.obtain();
        saved.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle restored = Bundle.CREATOR.createFromParcel(parcel);
        restored.setClassLoader(getClass().getClassLoader());
        HostActivity again = Robolectric.buildActivity(HostActivity.class).setup(restored).get();
        shadowOf(Looper.getMainLooper()).idle();

        DialogFragment chest = (DialogFragment) again.getSupportFragmentManager().findFragmentByTag("chest");
        TextView open = chest.getDialog().findViewById(R.id.tv_task_box_open);
        assertEquals(again.getString(R.string.live_task_box_open_btn, 3), open.getText().toString());
    }
}
