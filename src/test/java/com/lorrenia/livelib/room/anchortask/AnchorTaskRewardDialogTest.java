package com.lorrenia.livelib.room.anchortask;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.livelib.R;
import com.lorrenia.livelib.bean.LiveAnchorTaskRewardBean;
import com.lorrenia.livelib.bean.Reward;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class AnchorTaskRewardDialogTest {

    public static class HostActivity extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
            super.onCreate(savedInstanceState);
        }
    }

    /** The reward dialog is open when the process is stopped in the background; restored, it shows the same reward. */
    @Test
    public void aRestoredRewardDialogShowsItsReward() {
        StartApp.createApplication();
        ActivityController<HostActivity> host = Robolectric.buildActivity(HostActivity.class).setup();
        LiveAnchorTaskRewardBean reward = new LiveAnchorTaskRewardBean("Task done", "Three songs sung",
                Collections.singletonList(new Reward("gift.png", "5")));
        AnchorTaskRewardDialog.newInstance(reward).show(host.get().getSupportFragmentManager(), "reward");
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

        DialogFragment dialog = (DialogFragment) again.getSupportFragmentManager().findFragmentByTag("reward");
        TextView title = dialog.getDialog().findViewById(R.id.live_tv_anchor_task_title);
        TextView description = dialog.getDialog().findViewById(R.id.live_tv_anchor_task_description);
        RecyclerView rewards = dialog.getDialog().findViewById(R.id.rclv_rewards);
        assertEquals("Task done / Three songs sung / 1 reward",
                title.getText() + " / " + description.getText() + " / " + rewards.getAdapter().getItemCount() + " reward");
    }
}
