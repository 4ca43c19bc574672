package com.lorrenia.quasato.publish;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.tweet.dao.TweetDraft;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.model.UserModel;
import com.lorrenia.quasato.util.ActivityJumpUtil;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** The failed-posts screen lists the user's tweet drafts that failed to send, not the pending ones. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class PublishFailedActivityTest {

    @Test
    public void listsTheFailedTweetDrafts() {
        Application app = StartApp.createApplication();
        UserModel user = new UserModel();
        user.userID = "1001";
        UserManager.instance.setCurrentUser(user);
        draft(TweetDraft.DRAFT_STATE_FAILED_INT, "failed one");
        draft(TweetDraft.DRAFT_STATE_PENDING_INT, "still sending");

        ActivityJumpUtil.openPublishFailed(app);
        Intent opened = shadowOf(app).getNextStartedActivity();
        PublishFailedActivity screen = Robolectric.buildActivity(PublishFailedActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = screen.findViewById(R.id.rcc_recordings);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    private static void draft(int state, String text) {
        TweetDraft draft = new TweetDraft();
        draft.setDraftKey("1001");
        draft.setTimestamp(System.currentTimeMillis());
        draft.setDraftState(state);
        TweetDraft.DraftPayload payload = new TweetDraft.DraftPayload();
        payload.setText(text);
        draft.setPayload(payload);
        draft.save();
    }
}
