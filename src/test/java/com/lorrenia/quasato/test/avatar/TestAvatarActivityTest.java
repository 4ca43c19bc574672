package com.lorrenia.quasato.test.avatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.common.view.avatar.AvatarView;
import com.lorrenia.quasato.R;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.List;

/** The avatar tester, opened as the test entrance opens it, lists one avatar a size with the verified type checked. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class TestAvatarActivityTest {

    @Test
    public void doneListsEverySizeWithTheCheckedVerifiedType() {
        Application app = StartApp.createApplication();
        Activity first = StartApp.launch(app);
        while (shadowOf(app).getNextStartedActivity() != null) { }
        TestAvatarActivity.Companion.start(first);
        TestAvatarActivity tester = Robolectric.buildActivity(TestAvatarActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();

        tester.findViewById(R.id.rb_red_verified).performClick();
        ((EditText) tester.findViewById(R.id.et_decoration_id)).setText("3");
        tester.findViewById(R.id.done).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, tester.getVerifiedType());
        RecyclerView list = tester.findViewById(R.id.recycler_view);
        List<Integer> sizes = AvatarView.Companion.getAvatarSizes();
        assertEquals(sizes.size(), list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        TextView info = list.getChildAt(0).findViewById(R.id.tv_info);
        assertTrue(info.getText().toString(), info.getText().toString().startsWith("avatar width : " + sizes.get(0) + "px"));
    }
}
