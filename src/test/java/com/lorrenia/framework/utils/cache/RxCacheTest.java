package com.lorrenia.framework.utils.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Single;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RxCacheTest {

    @Test
    public void networkSchedulersRunTheCallOffTheMainThreadAndDeliverOnIt() throws Exception {
        AtomicReference<Thread> worker = new AtomicReference<>();
        AtomicReference<Thread> receiver = new AtomicReference<>();
        AtomicReference<String> value = new AtomicReference<>();
        Single.fromCallable(() -> {
            worker.set(Thread.currentThread());
            return "done";
        }).compose(RxCache.<String>applyNetworkSchedulers()).subscribe(v -> {
            receiver.set(Thread.currentThread());
            value.set(v);
        });

        long deadline = System.currentTimeMillis() + 5000;
        while (receiver.get() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("done", value.get());
        assertNotSame(Looper.getMainLooper().getThread(), worker.get());
        assertSame(Looper.getMainLooper().getThread(), receiver.get());
    }
}
