package com.lorrenia.quasato.profile.holder;

import com.lorrenia.quasato.MyRecordings;

/**
 * Mutable holder for one MyRecordings value; it starts null until set.
 */
public class ProfileHolder {
    MyRecordings profile;

    public MyRecordings getProfile() {
        return profile;
    }

    public void setProfile(MyRecordings profile) {
        this.profile = profile;
    }
}
