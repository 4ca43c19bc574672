package com.lorrenia.framework.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lorrenia.framework.loader.BaseApplication;
import com.lorrenia.framework.startup.StartupTask;
import com.lorrenia.framework.startup.StateManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LaunchManagerTest {

    private final List<String> log = new ArrayList<>();

    private class Task extends StartupTask {
        final String name;
        final int priority;
        final boolean finishAtOnce;
        final RuntimeException error;

        Task(String name, int priority, boolean finishAtOnce, RuntimeException error) {
            this.name = name;
            this.priority = priority;
            this.finishAtOnce = finishAtOnce;
            this.error = error;
        }

        @Override
        protected void execute() {
            log.add("run " + name);
            if (error != null) {
                throw error;
            }
            if (finishAtOnce) {
                finish();
            }
        }

        void done() {
            finish();
        }

        @Override
        public int getPriority() {
            return priority;
        }
    }

    private class Loader extends BaseApplication {
        boolean failInit;

        @Override
        protected void init() throws Throwable {
            log.add("run loader main=" + isMainProcess);
            if (failInit) {
                throw new IllegalStateException("init failed");
            }
        }

        void deferredDone() {
            initComponent();
        }
    }

    private class Callback implements LaunchCallback {
        final List<Throwable> errors = new ArrayList<>();

        @Override
        public void onComplete() {
            log.add("complete");
        }

        @Override
        public void onError(Throwable e) {
            errors.add(e);
            log.add("error " + e.getMessage());
        }
    }

    private com.lorrenia.framework.startup.LaunchCallback waitFor(final String name) {
        return new com.lorrenia.framework.startup.LaunchCallback() {
            @Override
            public void onSuccess() {
                log.add(name + " ok");
            }

            @Override
            public void onFailure(Throwable throwable) {
                log.add(name + " failed: " + throwable.getMessage());
            }
        };
    }

    @Test
    public void runsTasksByPriorityEachAfterTheOneBeforeFinished() {
        StateManager states = new StateManager();
        LaunchManager launch = new LaunchManager(states);
        launch.init(RuntimeEnvironment.getApplication());
        Loader loader = new Loader();
        Task late = new Task("late", 3, true, null);
        Task background = new Task("background", 2, false, null);
        Task core = new Task("core", 1, true, null);
        launch.addTask(loader);
        launch.addTask(late);
        launch.addTask(core);
        launch.addTask(background);
        states.addStateCallback(1, waitFor("state 1"));

        launch.start(0, new Callback());
        // The loader's deferred work has not ended yet: nothing after it runs.
        assertEquals(List.of("run loader main=true"), log);

        loader.deferredDone();
        // Background waits for its own finish(); state 1 is reached once core is done.
        assertEquals(List.of("run loader main=true", "run core", "state 1 ok", "run background"), log);

        background.done();
        assertEquals(List.of("run loader main=true", "run core", "state 1 ok", "run background",
                "run late", "complete"), log);
        assertEquals(3, states.getState());
    }

    @Test
    public void failuresGoToOnErrorAndTheLaunchGoesOn() {
        StateManager states = new StateManager();
        LaunchManager launch = new LaunchManager(states);
        launch.init(RuntimeEnvironment.getApplication());
        Loader loader = new Loader();
        loader.failInit = true;
        RuntimeException crash = new RuntimeException("core crashed");
        launch.addTask(new Task("core", 1, true, crash));
        launch.addTask(loader);
        launch.addTask(new Task("background", 2, true, null));
        states.addStateCallback(1, waitFor("splash"));
        Callback callback = new Callback();

        launch.start(0, callback);

        assertEquals(List.of("run loader main=true", "error init failed", "run core", "error core crashed",
                "splash failed: init failed", "run background", "complete"), log);
        assertSame(crash, callback.errors.get(1));
        // A callback added after the state was reached is told at once.
        states.addStateCallback(2, waitFor("late"));
        assertTrue(log.get(log.size() - 1).startsWith("late failed"));
    }
}
