/*
 * Pairs a session id with a nested User that holds an icon, a name, a numeric id and a coin count;
 * the constructor sets both.
 */
package com.lorrenia.quasato.bean;

public class LoginBean {
    public LoginBean(String sessionId, User user) {
        this.sessionId = sessionId;
        this.user = user;
    }


    public String sessionId;
    public User user;

    public static class User {
        public String userIcon;
        public String userName;
        public int userId;
        public int coin;

    }
}
