package com.lorrenia.quasato.ktv.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lorrenia.framework.utils.JsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A party room as the server sends it: reading its member lists gives each member the room's id
 * and its role flags, and a lead singer who is the owner keeps the owner's role.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RoomBeanRoleTest {

    @Test
    public void membersGetTheRoomAndTheirRolesOnFirstRead() {
        RoomBean room = JsonUtils.fromJson("{\"room_id\":88,"
                + "\"owner\":{\"id\":\"1\"},"
                + "\"admin\":[{\"id\":\"2\"}],"
                + "\"lead_singer\":[{\"id\":\"1\"},{\"id\":\"3\"}]}", RoomBean.class);

        RoomBean.RoomUserModel owner = room.getOwner();
        assertEquals(88L, owner.roomId);
        assertTrue(owner.isOwner);
        assertTrue(owner.isBroad);

        RoomBean.RoomUserModel admin = room.getAdmins().get(0);
        assertTrue(admin.isAdmin);
        assertFalse(admin.isOwner);
        assertFalse(admin.isBroad);

        RoomBean.RoomUserModel ownerSinging = room.getBroads().get(0);
        RoomBean.RoomUserModel singer = room.getBroads().get(1);
        assertTrue(ownerSinging.isOwner);
        assertTrue(ownerSinging.isBroad);
        assertFalse(singer.isOwner);
        assertTrue(singer.isBroad);
        assertEquals(88L, singer.roomId);
    }
}
