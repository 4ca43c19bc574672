package com.lorrenia.live.model.response;

import com.lorrenia.quasato.user.model.EffectModel;

/**
 * The effects a user wears: chat bubble, barrage, card, highlighted name and noble effect; null
 * data means the answer had none.
 */
public class UserEffectInfoResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        public EffectModel bubble;
        public EffectModel barrage;
        public EffectModel card;
        public EffectModel name_high;
        public EffectModel noble;
    }
}
