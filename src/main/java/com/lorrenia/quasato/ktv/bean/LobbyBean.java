/*
 * Response body for the lobby. On top of BaseResponseBean, Gson fills five lists from their keys
 * (tabs, rooms, friends' parties, banners and labels), and any list whose key is absent stays
 * null.
 */
package com.lorrenia.quasato.ktv.bean;

import com.google.gson.annotations.SerializedName;
import com.lorrenia.framework.network.model.BaseResponseBean;
import com.lorrenia.quasato.general.bean.BannerBean;
import com.lorrenia.quasato.general.bean.LabelBean;

import java.util.List;

public class LobbyBean extends BaseResponseBean {

    @SerializedName("category_list")
    public List<LobbyTabBean> categorys;

    @SerializedName("room_list")
    public List<RoomBean> rooms;

    @SerializedName("friends_list")
    public List<FriendsPartyBean> friends;

    @SerializedName("banner_list")
    public List<BannerBean> banners;

    @SerializedName("label_list")
    public List<LabelBean> labels;

}
