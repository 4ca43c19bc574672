/*
 * Account fields named in snake_case, so Gson maps each JSON key by field name; pitch_pointers and
 * subscription_expiration_date stay untyped.
 */
package com.lorrenia.quasato.bean;

import com.lorrenia.framework.network.model.ErrorMessageBean;

import java.util.List;

public class CreateUser extends ErrorMessageBean {

    public String id;
    public String oauth_token;
    public String oauth_token_secret;
    public int token_count;
    public String stage_name;
    public boolean enable_facebook_open_graph;
    public boolean is_verified;
    public int mcn_status;
    public List<?> pitch_pointers;
    public Object subscription_expiration_date;
}
