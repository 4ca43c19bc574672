package com.lorrenia.quasato.user.connect.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人账号实体类
 * 属于上传的Model
 * 使用ContactsDataModel类存储
 */

public class ContactsModel {
    @SerializedName("contact_username")
    private String name;

    @SerializedName("contact_user_emails")
    private List<String> emailList = new ArrayList<>();

    @SerializedName("contact_user_phones")
    private List<String> phoneList = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void addEmail(String email) {
        emailList.add(email);
    }

    public void addPhone(String phone) {
        phoneList.add(phone);
    }

    /**
     * Returns the live list; changes by the caller show up in what is uploaded.
     */
    public List<String> getEmailList() {
        return emailList;
    }

    public List<String> getPhoneList() {
        return phoneList;
    }

}
