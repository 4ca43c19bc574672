/*
 * Public, mutable pairing of a UserInfo with a seat number; the one-argument constructor leaves
 * seat at 0.
 */
package com.lorrenia.livelib.event;

import com.lorrenia.quasato.online.smgateway.bean.UserInfo;

public class UserSeat {
    public UserInfo user;
    public int seat;

    public UserSeat(UserInfo user) {
        this.user = user;
    }

    public UserSeat(UserInfo user, int seat) {
        this.user = user;
        this.seat = seat;
    }
}
