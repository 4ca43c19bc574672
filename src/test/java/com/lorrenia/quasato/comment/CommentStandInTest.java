package com.lorrenia.quasato.comment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lorrenia.framework.App;
import com.lorrenia.framework.network.kit.ApiObserver;
import com.lorrenia.framework.utils.cache.DisposableObserver;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.comment.bean.CommentBean;
import com.lorrenia.quasato.comment.bean.CommentItemBean;
import com.lorrenia.standin.StandInServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * A comment posted through the app's API client (as the comment input sends it) is read back in
 * the recording's comment list that the comment panel loads, from the API's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommentStandInTest {

    private static <T> T await(BlockingQueue<T> results) throws InterruptedException {
        for (int i = 0; i < 300 && results.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return results.poll();
    }

    @Test
    public void aPostedCommentIsReadBackInTheRecordingsCommentList() throws Exception {
        App.INSTANCE = RuntimeEnvironment.getApplication();
        StandInServers.start(App.INSTANCE);
        ApiClient api = new ApiClient(App.INSTANCE);

        BlockingQueue<String> posted = new ArrayBlockingQueue<>(2);
        api.postComment("rec-7", "lovely high notes", new ApiObserver<CommentItemBean>() {
            @Override
            public void onSuccess(CommentItemBean comment) {
                posted.add("posted");
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void showError(int code, String message) {
                posted.add("error " + code);
            }
        });
        assertEquals("posted", await(posted));

        BlockingQueue<List<String>> read = new ArrayBlockingQueue<>(2);
        api.loadRecordingComments("rec-7", new DisposableObserver<CommentBean>() {
            @Override
            public void onNext(CommentBean bean) {
                List<String> texts = new ArrayList<>();
                for (CommentItemBean item : bean.getData()) {
                    texts.add(item.getComment());
                }
                read.add(texts);
            }

            @Override
            public void onError(Throwable e) {
                read.add(List.of("error " + e));
            }

            @Override
            public void onComplete() {
            }
        });
        assertEquals(List.of("lovely high notes"), await(read));
    }
}
