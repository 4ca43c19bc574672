/*
 * Response body whose data groups EffectModel lists under five categories: barrage, bubble, card,
 * name_high and noble.
 */
package com.lorrenia.live.model.response;

import com.lorrenia.quasato.user.model.EffectModel;

import java.util.List;

/**
 * 特效数据
 */

public class EffectInfoResponse extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * No list is created here, so each list stays null until it is set.
     */
    public static class DataBean {
        private List<EffectModel> barrage;
        private List<EffectModel> bubble;
        private List<EffectModel> card;
        private List<EffectModel> name_high;
        private List<EffectModel> noble;

        public List<EffectModel> getBarrage() {
            return barrage;
        }

        public void setBarrage(List<EffectModel> barrage) {
            this.barrage = barrage;
        }

        public List<EffectModel> getBubble() {
            return bubble;
        }

        public void setBubble(List<EffectModel> bubble) {
            this.bubble = bubble;
        }

        public List<EffectModel> getCard() {
            return card;
        }

        public void setCard(List<EffectModel> card) {
            this.card = card;
        }

        /**
         * name_high and noble have getters but no setters, so they can only be filled by setting
         * the fields directly.
         */
        public List<EffectModel> getName_high() {
            return name_high;
        }

        public List<EffectModel> getNoble() {
            return noble;
        }
    }

}
