package com.lorrenia.quasato.message.model;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;
import com.lorrenia.quasato.message.bean.MessageItemBean;
import com.lorrenia.quasato.message.list.MessageModelConverter;
import com.lorrenia.quasato.message.model.base.BaseModel;
import com.lorrenia.quasato.message.model.system.SystemCommonModel;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.stream.IntStream;

/** The message rows' texts that ContentBuilder formats: each string has a slot for every value its model passes, so each row ends with its time (a string with fewer slots drops them, one with more throws), and no value left empty (a song without a name) shows its placeholder word. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class MessageModelTextTest {

    @Test
    public void everyBuiltRowShowsItsValuesAndTime() {
        Application app = StartApp.createApplication();
        String[] contexts = {"cover", "comment", "profile"};
        int checked = 0;
        int[] types = IntStream.concat(IntStream.concat(IntStream.rangeClosed(1, 40), IntStream.rangeClosed(101, 106)),
                IntStream.concat(IntStream.rangeClosed(10001, 10015), IntStream.of(30001))).toArray();
        for (int type : types) {
            for (int num : new int[]{1, 2, 3, 5, 20}) {
                for (int variant = 0; variant < 6; variant++) {
                    String objects = variant < 3 ? "[\"o1\"],\"object_names\":[\"Di\"]" : "[\"o1\",\"o2\",\"o3\"],\"object_names\":[\"Di\",\"Ed\",\"Fy\"]";
                    MessageItemBean bean = new Gson().fromJson("{\"type\":" + type + ",\"num\":" + num + ",\"subtype\":" + (variant % 3 + 1)
                            + ",\"contextType\":\"" + contexts[variant % 3] + "\",\"user_ids\":[\"u1\",\"u2\",\"u3\"],\"user_names\":[\"Ann\",\"Bo\",\"Cy\"],\"object_ids\":"
                            + objects + ",\"song_name\":\"" + (variant % 2 == 0 ? "Tide" : "") + "\",\"rec_id\":\"r1\",\"comment\":\"Nice\",\"text\":\"Vote\",\"redirect_url\":\"sm://vote\",\"gift_name\":\"Rose\",\"gift_num\":2,\"update_time\":"
                            + System.currentTimeMillis() / 1000 + "}", MessageItemBean.class);
                    bean.assemble();
                    BaseModel model = MessageModelConverter.INSTANCE.convert(bean);
                    if (model == null || model instanceof GeneralMessageModel || model instanceof SystemCommonModel) continue;
                    String text = model.getMessageContent(app).toString();
                    if (text.isEmpty()) continue;
                    assertTrue(type + "/" + num + ": " + text, text.endsWith(" ·1 min ago") && !text.contains("sm_"));
                    checked++;
                }
            }
        }
        assertTrue(String.valueOf(checked), checked > 1000);
    }
}
