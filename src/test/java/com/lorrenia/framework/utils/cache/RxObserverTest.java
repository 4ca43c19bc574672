package com.lorrenia.framework.utils.cache;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import io.reactivex.Observable;

public class RxObserverTest {

    private final List<String> calls = new ArrayList<>();

    private RxObserver<Integer> observer() {
        return new RxObserver<Integer>() {
            @Override
            public void onData(Integer value) {
                calls.add("data " + value);
            }

            @Override
            public void onFailure(Throwable e) {
                calls.add("failure " + e.getMessage());
            }

            @Override
            public void onDone() {
                calls.add("done");
            }
        };
    }

    @Test
    public void valuesErrorsAndTheEndReachTheirCallbacks() {
        Observable.just(1, 2).subscribe(observer());
        Observable.<Integer>error(new IllegalStateException("no room")).subscribe(observer());
        assertEquals("[data 1, data 2, done, failure no room]", calls.toString());
    }
}
