/*
 * Builds a JSON payload whose "admin" key holds an "add" list and a "delete" list of user IDs.
 * Each addUserID or deleteUserID call replaces the payload with two new lists, one holding the
 * given ID and the other empty, so only the last call survives. For example, addUserID("7") then
 * deleteUserID("9") leaves add empty and delete holding "9".
 */
package com.lorrenia.quasato.ktv.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AdminUpdateBean {
    @SerializedName("admin")
    AdminActionUserID userIDs = null;

    public void deleteUserID(String userid) {
        ArrayList<String> adduserlist = new ArrayList<>();
        ArrayList<String> deleteuserlist = new ArrayList<>();
        deleteuserlist.add(userid);
        this.userIDs = new AdminActionUserID(adduserlist, deleteuserlist);
    }

    public void addUserID(String userid) {
        ArrayList<String> adduserlist = new ArrayList<>();
        ArrayList<String> deleteuserlist = new ArrayList<>();
        adduserlist.add(userid);
        this.userIDs = new AdminActionUserID(adduserlist, deleteuserlist);
    }

    class AdminActionUserID {
        @SerializedName("add")
        public ArrayList<String> addUserIDs;
        @SerializedName("delete")
        public ArrayList<String> deleteUserIDs;

        public AdminActionUserID(ArrayList<String> addList, ArrayList<String> reduceList) {
            this.addUserIDs = addList;
            this.deleteUserIDs = reduceList;
        }
    }
}
