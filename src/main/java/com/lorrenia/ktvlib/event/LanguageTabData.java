/*
 * Carries one language tab's data as a single object: a banner list, a label group list and a
 * language bean. The constructor sets all three, and the fields stay public and can be changed.
 */
package com.lorrenia.ktvlib.event;

import com.lorrenia.quasato.general.bean.LabelKTVLanguageBean;
import com.lorrenia.quasato.general.entity.BannerList;
import com.lorrenia.quasato.general.entity.LabelGroupList;

public class LanguageTabData {
    public BannerList group;
    public LabelGroupList entity;
    public LabelKTVLanguageBean languageBean;

    public LanguageTabData(BannerList group, LabelGroupList entity, LabelKTVLanguageBean languageBean) {
        this.group = group;
        this.entity = entity;
        this.languageBean = languageBean;
    }
}
