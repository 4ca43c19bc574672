package com.lorrenia.quasato.comment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lorrenia.quasato.comment.bean.CommentItemBean;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.model.UserModel;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.ArrayList;
import java.util.List;

/** The comment panel's rules: only the author may delete a comment (offered on a tap), and a delete takes it off the list. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class CommentPresenterTest {

    private final List<String> calls = new ArrayList<>();

    @Test
    public void theAuthorMayDeleteAndADeleteRemovesTheComment() {
        StartApp.createApplication();
        UserModel me = user("1001");
        me.anonymous = false;
        UserManager.instance.setCurrentUser(me);
        CommentPresenter presenter = new CommentPresenter(0, new Panel());

        presenter.onCommentItemClick(comment("c1", user("2002")));
        CommentItemBean mine = comment("c2", user("1001"));
        mine.setHot(true);
        presenter.onCommentItemClick(mine);
        assertEquals(List.of("delete false/false", "delete true/false"), calls);

        calls.clear();
        presenter.deleteCurrentComment();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("replace c2/null"), calls);
    }

    private static UserModel user(String id) {
        UserModel user = new UserModel();
        user.userID = id;
        return user;
    }

    private static CommentItemBean comment(String id, UserModel author) {
        CommentItemBean comment = new CommentItemBean();
        comment.setCommentId(id);
        comment.setRecordingId("rec-7");
        comment.setUser(author);
        return comment;
    }

    /** The panel, recording what the presenter asks of it. */
    private class Panel implements CommentContract.CommentPresenter<CommentItemBean> {
        @Override public void setLoadState(boolean userCanDelete, boolean ownerCanDelete) { calls.add("delete " + userCanDelete + "/" + ownerCanDelete); }
        @Override public void replaceComment(CommentItemBean hot, CommentItemBean common) {
            calls.add("replace " + (hot == null ? null : hot.getCommentId()) + "/" + (common == null ? null : common.getCommentId()));
        }
        @Override public void removeComment(CommentItemBean comment) { calls.add("remove " + comment.getCommentId()); }
        @Override public void refresh() { calls.add("refresh"); }
        @Override public void clearComments() { }
        @Override public void addComment(CommentItemBean comment) { }
        @Override public void showEmpty() { }
        @Override public void hideLoading() { }
        @Override public void showLoading() { }
        @Override public void showCount(int size) { }
        @Override public void showItem(CommentItemBean comment) { }
        @Override public void updateComment(CommentItemBean comment, String cid) { }
        @Override public void showComments(List<CommentItemBean> comments) { }
        @Override public void showDiff(List<CommentItemBean> hot, List<CommentItemBean> comments) { }
        @Override public void setHasMore(boolean hasMore) { }
        @Override public void onLikeFailed() { }
        @Override public void setPresenter(CommentContract.CommentView presenter) { }
    }
}
