/*
 * Reply data extending ErrorMessageBean with account fields: OAuth key and secret, numeric id,
 * token count, mcn_status, stage name, subscription expiry text, an open-graph flag and pitch
 * pointers.
 */
package com.lorrenia.quasato.bean;

import com.lorrenia.framework.network.model.ErrorMessageBean;

import java.util.List;

/**
 * Http请求数据类
 */
public class ResetPassword extends ErrorMessageBean {

    public boolean enable_facebook_open_graph;
    public String oauth_key;
    public String oauth_secret;
    public int id;
    public int token_count;
    public int mcn_status;
    public String stage_name;
    public String subscription_expiration_date;
    public List<Integer> pitch_pointers;

}
