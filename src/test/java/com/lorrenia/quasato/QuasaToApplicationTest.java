package com.lorrenia.quasato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lorrenia.framework.launch.LaunchManager;
import com.lorrenia.framework.startup.StartupTask;
import com.lorrenia.framework.startup.StateManager;
import com.lorrenia.quasato.common.state.ApplicationLoader;
import com.lorrenia.quasato.common.state.BackgroundInitTask;
import com.lorrenia.quasato.common.state.CoreInitTask;
import com.lorrenia.quasato.common.state.LateInitTask;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The application the manifest names, created as the start command creates it, runs its four launch
 * tasks through LaunchManager by priority, and the launch reaches the state of the last of them.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class QuasaToApplicationTest {

    @Test
    public void theManifestsApplicationRunsItsLaunchTasksByPriority() throws Exception {
        Application app = StartApp.createApplication();
        assertTrue(app instanceof QuasaToApplication);
        assertTrue(QuasaToApplication.getAppComponent() != null);

        // LaunchManager keeps the launch's tasks in the order it ran them (it holds no reader for them)
        Field field = LaunchManager.class.getDeclaredField("tasks");
        field.setAccessible(true);
        List<?> tasks = (List<?>) field.get(LaunchManager.getInstance());
        for (int i = 0; i < 100 && !tasks.stream().allMatch(task -> ((StartupTask) task).isFinished()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // tasks may finish on the app's threads
            Thread.sleep(20);
        }
        List<String> ran = new ArrayList<>();
        for (Object task : tasks) {
            assertTrue(task.getClass().getSimpleName() + " finished", ((StartupTask) task).isFinished());
            ran.add(task.getClass().getSimpleName() + " " + ((StartupTask) task).getPriority());
        }
        assertEquals(List.of(ApplicationLoader.class.getSimpleName() + " 0", CoreInitTask.class.getSimpleName() + " 1",
                BackgroundInitTask.class.getSimpleName() + " 2", LateInitTask.class.getSimpleName() + " 3"), ran);
        assertEquals(3, StateManager.getInstance().getState());
    }
}
