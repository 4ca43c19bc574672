/*
 * Declares only an empty nested SongsBean class and no fields of its own.
 */
package com.lorrenia.quasato.bean;

public class SingerSongsBean {

    public static class SongsBean {
    }
}
