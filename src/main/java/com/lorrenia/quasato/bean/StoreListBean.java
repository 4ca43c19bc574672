/*
 * Response bean for a store listing: product_list holds Store entries, and vipBenefits with
 * vipBenefitsTitle hold benefit lines and their heading. The nested Invite class is declared here,
 * but no field of this class refers to it.
 */
package com.lorrenia.quasato.bean;

import com.google.gson.annotations.SerializedName;
import com.lorrenia.framework.network.model.BaseResponseBean;

import java.util.List;

public class StoreListBean extends BaseResponseBean {

    public static class Invite {
        @SerializedName("invite_from_img")
        public String inviteFromImg = "";
        @SerializedName("title")
        public String title = "";
        @SerializedName("card_title")
        public String cardTitle = "";
        @SerializedName("card_subtitle")
        public String cardSubtitle = "";
        @SerializedName("stage_name")
        public String stageName = "";
    }

    public static class Store {
        /**
         * String fields start as empty strings, so a key missing from the JSON leaves "" rather
         * than null, while an explicit JSON null still stores null.
         */
        public String kind = "";
        public String sku = "";
        public String title = "";
        public String description = "";
        public String icon_image = "";
        public String price = "";
        public int duration;
        public boolean isSubscribed;
        public boolean transparent;
    }

    public List<Store> product_list;

    @SerializedName("vip_benefits")
    public List<String> vipBenefits;

    @SerializedName("vip_benefits_title")
    public String vipBenefitsTitle;
}
