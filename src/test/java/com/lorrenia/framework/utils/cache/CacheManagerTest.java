package com.lorrenia.framework.utils.cache;

import io.reactivex.observers.TestObserver;

import org.junit.After;
import org.junit.Test;

public class CacheManagerTest {

    static final class Event {
        final int value;

        Event(int value) {
            this.value = value;
        }
    }

    @After
    public void tearDown() {
        CacheManager.getInstance().clear();
    }

    @Test
    public void stickySubscribersGetTheLastPutFirstAndPlainOnesOnlyLaterEvents() {
        CacheManager bus = CacheManager.getInstance();
        bus.put(new Event(1));

        TestObserver<Integer> sticky = bus.observeSticky(Event.class).map(e -> e.value).test();
        TestObserver<Integer> plain = bus.observe(Event.class).map(e -> e.value).test();
        bus.emit(new Event(2));
        bus.emit("not an event");

        sticky.assertValues(1, 2);
        plain.assertValues(2);
    }
}
