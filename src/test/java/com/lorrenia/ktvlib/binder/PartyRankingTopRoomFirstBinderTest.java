package com.lorrenia.ktvlib.binder;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.lorrenia.quasato.ktv.bean.PartyRankingRoomBean;
import com.lorrenia.quasato.ktv.bean.RoomBean;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.ArrayList;
import java.util.List;

/** The first-place row of the party ranking hands its room to the listener when tapped, as the other rows do. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class PartyRankingTopRoomFirstBinderTest {

    @Test
    public void tappingTheFirstPlaceRowHandsItsRoomToTheListener() {
        Application app = StartApp.createApplication();
        List<Object> tapped = new ArrayList<>();
        PartyRankingTopRoomFirstBinder binder = new PartyRankingTopRoomFirstBinder((view, model, args) -> tapped.add(model));
        PartyRankingTopRoomFirstBinder.TopRoomBinder holder = binder.onCreateViewHolder2(LayoutInflater.from(app), new FrameLayout(app));
        PartyRankingRoomBean item = new PartyRankingRoomBean();
        item.room = new RoomBean();
        item.room.name = "Friday songs";
        binder.onBindViewHolder2(holder, item);

        assertTrue(holder.itemView.performClick());
        assertSame(item.room, tapped.get(0));
    }
}
