/*
 * Builds a JSON payload whose "co_owner" key holds an "add" list and a "delete" list of user IDs.
 * addUserID and deleteUserID each swap in two new lists, one containing only the given ID and the
 * other empty, so a later call discards the earlier one. For example, deleteUserID("3") after
 * addUserID("5") yields add [] and delete ["3"].
 */
package com.lorrenia.quasato.ktv.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CoOwnerUpdateBean {
    @SerializedName("co_owner")
    CoOwnerActionUserID userIDs = null;

    public void deleteUserID(String userid) {
        ArrayList<String> adduserlist = new ArrayList<>();
        ArrayList<String> deleteuserlist = new ArrayList<>();
        deleteuserlist.add(userid);
        this.userIDs = new CoOwnerActionUserID(adduserlist, deleteuserlist);
    }

    public void addUserID(String userid) {
        ArrayList<String> adduserlist = new ArrayList<>();
        ArrayList<String> deleteuserlist = new ArrayList<>();
        adduserlist.add(userid);
        this.userIDs = new CoOwnerActionUserID(adduserlist, deleteuserlist);
    }

    class CoOwnerActionUserID {
        @SerializedName("add")
        public ArrayList<String> addUserIDs;
        @SerializedName("delete")
        public ArrayList<String> deleteUserIDs;

        public CoOwnerActionUserID(ArrayList<String> addList, ArrayList<String> reduceList) {
            this.addUserIDs = addList;
            this.deleteUserIDs = reduceList;
        }
    }
}
