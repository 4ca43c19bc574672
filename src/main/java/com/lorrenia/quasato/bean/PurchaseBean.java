/*
 * Plain holder for an id, stage name, subscription expiry text, token count and a UserModel.
 */
package com.lorrenia.quasato.bean;

import com.lorrenia.quasato.user.model.UserModel;

public class PurchaseBean {
    public String id ;
    public String stage_name;
    public String subscription_expiration_date;
    public int token_count;

    public UserModel user;


}
