package com.lorrenia.quasato.familylib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.quasato.familylib.adapter2.FamilyTaskInteraction;
import com.lorrenia.quasato.familylib.adapter2.TaskExchangeAdapter;
import com.lorrenia.quasato.familylib.bean.FamilyTaskBean;
import com.lorrenia.quasato.familylib.bean.FamilyTaskListBean;
import com.lorrenia.quasato.familylib.holder.TaskReceiveHolder;
import com.lorrenia.standin.StandInLists;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.HashMap;

/**
 * The daily tasks list the server's family daily tasks (a group of two) with their progress and rewards, and a
 * task's Go opens the task's link. An exchange card's row shows only the tasks of the card it shows last.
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

    @Test
    public void anExchangeCardBoundAgainKeepsOnlyItsOwnTasks() {
        Application app = StartApp.createApplication();
        Activity first = StartApp.launch(app);
        TaskExchangeAdapter exchange = new TaskExchangeAdapter("family_task", new FamilyTaskInteraction() {
            public void onRefresh() {}
            public void onLoadMore() {}
            public void onRetry() {}
            public void onComplete() {}
            public void onError(String msg) {}
            public void onTaskClicked(String page, FamilyTaskListBean listBean, boolean isExchange, FamilyTaskBean task) {}
            public void onDataLoaded(HashMap<String, Object> data) {}
        });
        TaskReceiveHolder holder = exchange.f(new FrameLayout(first));
        exchange.f(holder, exchangeCard("[{\"key\":\"a\",\"value\":\"Mic\"},{\"key\":\"b\",\"value\":\"Frame\"}]"));
        assertEquals(2, holder.getPageViews().get(0).getChildCount());

        // the holder shows the next card: one task, then none
        exchange.f(holder, exchangeCard("[{\"key\":\"a\",\"value\":\"Mic\"}]"));
        assertEquals(1, holder.getPageViews().get(0).getChildCount());
        exchange.f(holder, exchangeCard("[]"));
        assertEquals(0, holder.getPageViews().size());
    }

    private static TaskExchangeAdapter.TaskExchangeModel exchangeCard(String list) {
        return new TaskExchangeAdapter.TaskExchangeModel(new Gson().fromJson(
                "{\"type\":\"family_receive_task\",\"value\":\"Exchange\",\"list\":" + list + "}", FamilyTaskBean.class));
    }
}
