package com.lorrenia.quasato.familylib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.standin.StandInLists;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * The daily tasks list the server's family daily tasks (a group of two) with their progress and rewards, and a
 * task's Go opens the task's link.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class FamilyDailyTasksTest {

    @Test
    public void listsTheServersFamilyTasksAndGoOpensATasksLink() throws Exception {
        Application app = StartApp.createApplication();
        Activity first = StartApp.launch(app);
        StandInLists.post("live-go-service-v1/user/task-info", "{\"type\":\"daily_family_task\",\"value\":\"Family daily tasks\",\"list\":["
                + "{\"key\":\"sing\",\"value\":\"Sing in the family room\",\"num\":2,\"total\":1,\"status\":0,\"status_des\":\"Go\","
                + "\"deep_link_url\":\"sm://family/square\",\"reward\":[{\"icon\":\"coin.png\",\"type\":1,\"num\":\"20\"}]},"
                + "{\"key\":\"gift\",\"value\":\"Send a gift\",\"num\":1,\"total\":1,\"status\":2,\"status_des\":\"Done\"}]}");
        assertTrue(DeepLinkHandler.INSTANCE.openUrl(first, "sm://platformtasks", null));
        FamilyTaskActivity tasks = Robolectric.buildActivity(FamilyTaskActivity.class, StandInLists.awaitStarted(app, FamilyTaskActivity.class)).setup().get();

        StandInLists.awaitText(tasks, "Family daily tasks");
        StandInLists.awaitText(tasks, "Sing in the family room");
        StandInLists.awaitText(tasks, "1/2");
        StandInLists.awaitText(tasks, "20");
        StandInLists.awaitText(tasks, "Send a gift");
        StandInLists.awaitText(tasks, "1/1");
        StandInLists.click(tasks, "Go");
        assertEquals(FamilySquareActivity.class.getName(), StandInLists.awaitStarted(app, FamilySquareActivity.class).getComponent().getClassName());
    }
}
