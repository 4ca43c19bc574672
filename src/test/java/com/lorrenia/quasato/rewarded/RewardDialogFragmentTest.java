package com.lorrenia.quasato.rewarded;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.quasato.ad.R;
import com.lorrenia.quasato.event.VisitorRefreshEvent;
import com.lorrenia.quasato.message.MessageActionDelegate;
import com.lorrenia.quasato.message.activity.MessageVisitorActivity;
import com.lorrenia.quasato.rewarded.bean.AdRewardBean;
import com.lorrenia.quasato.rewarded.ui.RewardDialogFragment;
import com.lorrenia.standin.StandInLists;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A rewarded ad's reward: once a visitor-list ad is watched (VisitorViewOtherBinder hands the reward to the message
 * list's MessageActionDelegate), the reward dialog asks the server through RewardedAdPresenter and shows its answer.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class RewardDialogFragmentTest {

    @Test
    public void anEarnedRewardShowsWhatTheServerGrantsAndItsButtonRefreshesTheVisitors() throws Exception {
        MessageVisitorActivity screen = openVisitors();
        HashMap<String, Object> earned = new HashMap<>();
        earned.put("key", "visitor-unit");
        new MessageActionDelegate(screen, null).onParamsReport(earned);
        RewardDialogFragment dialog = awaitReward(screen);

        // the API stand-in grants nothing of its own: a zero reward shows no amount
        assertEquals(View.VISIBLE, dialog.getView().findViewById(R.id.ly_reward_container).getVisibility());
        assertEquals(View.GONE, dialog.getView().findViewById(R.id.rl_money_container).getVisibility());
        List<Object> refreshed = new ArrayList<>();
        CacheManager.getInstance().observe(VisitorRefreshEvent.class).subscribe(refreshed::add);
        dialog.getView().findViewById(R.id.rl_guide_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, refreshed.size());
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("RewardDialogFragment"));
    }

    @Test
    public void theRewardShowsByItsTypeAnErrorByItsMessageAndNoSourceAsksNothing() throws Exception {
        MessageVisitorActivity screen = openVisitors();
        RewardDialogFragment.Companion.show(screen, "signin", null, null, null);
        RewardDialogFragment dialog = awaitReward(screen);
        AdRewardBean gold = new AdRewardBean();
        gold.setRewardType(AdRewardBean.TYPE_GOLD);
        gold.setRewardNum(50);
        gold.setText("Thanks for watching");
        dialog.onRewardLoaded(gold);
        TextView amount = dialog.getView().findViewById(R.id.tv_present);
        assertEquals("+50", amount.getText().toString());
        assertEquals(screen.getColor(R.color.ad_money_gold), amount.getCurrentTextColor());
        assertTrue(amount.isShown());
        assertEquals("Thanks for watching", ((TextView) dialog.getView().findViewById(R.id.tv_title)).getText().toString());

        dialog.onRewardError(202, "Try again later");
        assertEquals("Try again later", ((TextView) dialog.getView().findViewById(R.id.tv_title)).getText().toString());
        assertFalse(amount.isShown());
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        RewardDialogFragment.Companion.show(screen, "", null, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("RewardDialogFragment"));
    }

    private static MessageVisitorActivity openVisitors() {
        Application app = StartApp.createApplication();
        StartApp.launch(app);
        StandInLists.signIn("1001");
        while (shadowOf(app).getNextStartedActivity() != null) { }
        MessageVisitorActivity screen = Robolectric.buildActivity(MessageVisitorActivity.class,
                new Intent(app, MessageVisitorActivity.class).putExtra("SOURCE", "message")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** Runs the app until the reward dialog has the server's answer (its loading view gone). */
    private static RewardDialogFragment awaitReward(MessageVisitorActivity screen) throws InterruptedException {
        RewardDialogFragment dialog = null;
        for (int i = 0; i < 300 && (dialog == null || dialog.getView().findViewById(R.id.loading_view).getVisibility() != View.GONE); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            dialog = (RewardDialogFragment) screen.getSupportFragmentManager().findFragmentByTag("RewardDialogFragment");
        }
        assertTrue("the reward dialog did not open", dialog != null && dialog.getView() != null);
        assertFalse("the reward was not answered", dialog.getView().findViewById(R.id.loading_view).getVisibility() != View.GONE);
        return dialog;
    }
}
