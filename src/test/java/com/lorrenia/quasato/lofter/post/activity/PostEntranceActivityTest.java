package com.lorrenia.quasato.lofter.post.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.activity.MainActivity;
import com.lorrenia.quasato.contentclassify.category.ui.CreateEntranceDialog;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The post button's entrance: its choices, and the sing choice taking the user to the song library. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class PostEntranceActivityTest {

    @Test
    public void theEntranceOffersItsChoicesAndSingOpensTheLibrary() {
        Application app = StartApp.createApplication();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        shadowOf(app).clearNextStartedActivities();
        // as PostEntranceActivity.openWithLogin starts it once the user is logged in
        PostEntranceActivity entrance = Robolectric.buildActivity(PostEntranceActivity.class,
                new Intent(app, PostEntranceActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        DialogFragment dialog = (DialogFragment) entrance.getSupportFragmentManager()
                .findFragmentByTag(CreateEntranceDialog.class.getSimpleName());
        RecyclerView choices = dialog.getDialog().findViewById(R.id.rv_content_dialog_create_entrance);
        choices.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        choices.layout(0, 0, 1080, 1920);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < choices.getChildCount(); i++) {
            names.add(((TextView) choices.getChildAt(i).findViewById(R.id.tv_name_view_create_entrance_item)).getText().toString());
        }
        assertEquals(List.of(app.getString(R.string.post_entry_album), app.getString(R.string.cammera),
                app.getString(R.string.post_entry_text), app.getString(R.string.sing)), names);

        choices.getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(entrance).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(entrance.isFinishing());
    }
}
