/*
 * Response whose snake_case fields match JSON keys by name, so Gson fills them without
 * annotations; it extends ErrorMessageBean.
 */
package com.lorrenia.quasato.bean;

import com.lorrenia.framework.network.model.ErrorMessageBean;

public class LoginInBean extends ErrorMessageBean {
    public String id;
    public String oauth_token;
    public String oauth_token_secret;
    public boolean has_stage_name;
    public boolean is_new_user;
    public String huanxin_password;
    public String huanxin_user_id;
    public int tutorial_song_id;
}
