/*
 * Serializable value for a recommended artist whose identity is its id alone. Two beans with the
 * same id but different names or images compare equal and collapse into one entry in sets or maps.
 */
package com.lorrenia.quasato.bean.local;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RecommendArtistBean implements Serializable{
        @SerializedName("id")
        public String id;

        @SerializedName("profile_image")
        public String profileImage;

        @SerializedName("name")
        public String name;

        public RecommendArtistBean(String id, String profileImage, String name) {
            this.id = id;
            this.profileImage = profileImage;
            this.name = name;
        }

        /**
         * hashCode is derived from id, so hash-based collections treat equal ids as
         * duplicates.
         */
        @Override
        public boolean equals(Object obj) {
            // TextUtils.equals handles nulls, so two beans with null ids are equal. An instance of
            // a subclass can also match.
            if (obj instanceof RecommendArtistBean) {
                RecommendArtistBean otherBean = (RecommendArtistBean) obj;
                return TextUtils.equals(id, otherBean.id);
            }
            return false;
        }

        @Override
        public int hashCode() {
            // A null id hashes to 0, which stays consistent with equals treating null ids as
            // equal.
            return id == null ? 0 : id.hashCode();
        }
    }
