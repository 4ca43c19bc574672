package com.lorrenia.ktvlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.framework.prefs.AppPreferences2;
import com.lorrenia.quasato.ktv.bean.RoomBean;
import com.lorrenia.standin.StandInLists;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** The party lobby's search bar opens the room search, whose answer lists its rooms; a room's row enters it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class SearchRoomActivityTest {

    @Test
    public void theLobbysSearchBarFindsARoomAndItsRowEntersIt() throws Exception {
        Application app = StartApp.createApplication();
        StandInLists.signIn("1001");
        AppPreferences2.INSTANCE.setContentLanguageCode("en");
        Activity main = StartApp.launch(app);
        StandInLists.post("ktv/search/room", "{\"room_id\":902,\"room_name\":\"Friday songs\",\"v_info\":{}}");

        assertTrue(DeepLinkHandler.INSTANCE.openUrl(main, "sm://parties?", null));
        Activity lobby = StartApp.follow(app, main);
        StandInLists.click(lobby, "Search bar"); // the labelled bar, as the user taps it
        Activity search = StartApp.follow(app, lobby);
        assertEquals(SearchRoomActivity.class, search.getClass());

        EditText box = search.findViewById(R.id.edt_search);
        box.setText("Fri");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StandInLists.awaitText(search, "Friday songs");
        StandInLists.click(search, "Friday songs");
        Intent enter = StandInLists.awaitStarted(app, PartyActivity.class);
        assertEquals(PartyActivity.class.getName(), enter.getComponent().getClassName());
        assertEquals(902L, ((RoomBean) enter.getParcelableExtra("ktv_room_bean")).id);
    }
}
