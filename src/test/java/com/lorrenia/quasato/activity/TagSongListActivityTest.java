package com.lorrenia.quasato.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lorrenia.quasato.R;
import com.lorrenia.standin.StandInLists;
import com.lorrenia.standin.StandInServers;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;


/** A tag's song list shows the tag's name and the songs the server lists for it; a tap opens the song's detail. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class TagSongListActivityTest {

    @Test
    public void listsTheTagsSongsAndATapOpensOne() throws Exception {
        Application app = StartApp.createApplication();
        StartApp.launch(app);
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        StandInServers.start(app);
        StandInLists.post("/api/v17/android/smd/{language}/phone/{density}/tag/9/songs",
                "{\"id\":\"303\",\"title\":\"Slow Rain\",\"artist\":\"Ines\"}");

        Intent intent = new Intent(app, TagSongListActivity.class).putExtra("name", "Ballads").putExtra("tagId", "9");
        Activity tag = Robolectric.buildActivity(TagSongListActivity.class, intent).setup().get();
        assertEquals("Ballads", ((TextView) tag.findViewById(R.id.title_tv)).getText().toString());

        View screen = tag.getWindow().getDecorView();
        for (int i = 0; i < 300 && screen.findViewById(R.id.common_song_item_author) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, 1080, 1920);
            Thread.sleep(20);
        }
        TextView author = screen.findViewById(R.id.common_song_item_author);
        assertEquals("Ines", author.getText().toString());

        View row = author;
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(SingSongDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("303", detail.getStringExtra("songId"));
    }
}
