/*
 * Builds a JSON payload whose "lead_singer" key holds "add" and "delete" lists of user IDs, kept
 * in a private field that stays null until the first call. addUserID and deleteUserID each replace
 * it with two new lists, one holding only the given ID and the other empty, so only the last call
 * counts. For example, addUserID("4") yields add ["4"] and delete [].
 */
package com.lorrenia.quasato.ktv.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ContractSingerUpdateBean {
    @SerializedName("lead_singer")
    private ContractSingerUpdateBean.ContractSingerActionUserID userIDs = null;

    public void deleteUserID(String userid) {
        ArrayList<String> adduserlist = new ArrayList<>();
        ArrayList<String> deleteuserlist = new ArrayList<>();
        deleteuserlist.add(userid);
        this.userIDs = new ContractSingerUpdateBean.ContractSingerActionUserID(adduserlist, deleteuserlist);
    }

    public void addUserID(String userid) {
        ArrayList<String> adduserlist = new ArrayList<>();
        ArrayList<String> deleteuserlist = new ArrayList<>();
        adduserlist.add(userid);
        this.userIDs = new ContractSingerUpdateBean.ContractSingerActionUserID(adduserlist, deleteuserlist);
    }

    class ContractSingerActionUserID {
        @SerializedName("add")
        public ArrayList<String> addUserIDs;
        @SerializedName("delete")
        public ArrayList<String> deleteUserIDs;

        public ContractSingerActionUserID(ArrayList<String> addList, ArrayList<String> reduceList) {
            this.addUserIDs = addList;
            this.deleteUserIDs = reduceList;
        }
    }
}
