/*
 * Carries one MyRecordings reference through a plain getter and setter with no checks, so it may
 * hold null.
 */
package com.lorrenia.quasato.profile.holder;

import com.lorrenia.quasato.MyRecordings;

public class ProfileHolder {
    MyRecordings myRecordings;

    public MyRecordings getMyRecordings() {
        return myRecordings;
    }

    public void setMyRecordings(MyRecordings myRecordings) {
        this.myRecordings = myRecordings;
    }
}
