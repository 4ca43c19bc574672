/*
 * Builds the list of languages the user can pick and applies a chosen one. getLanguages creates
 * the list once, marks the saved selection and caches it in a field, so SelectLanguageAct and all
 * later calls see the same items. changeLanguage notifies the server, switches the app locale and
 * closes the hosting activity when the locale really changed.
 */
package com.lorrenia.quasato.language;

import android.app.Activity;
import android.text.TextUtils;

import com.lorrenia.common.utils.AppLanguageManager;
import com.lorrenia.config.AppConfig;
import com.lorrenia.framework.prefs.AppPreferences2;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.cache.NoOpObserver;
import com.lorrenia.framework.utils.cache.RxCache;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.common.CommonUtils;
import com.lorrenia.quasato.general.network.ApiProvider;
import com.lorrenia.quasato.language.model.LanguageItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LanguagePresenter extends LanguageContract.LanguageBasePresenter {

    private Activity activity;
    private List<LanguageItem> languages;

    /**
     * Holds the activity so that changeLanguage can apply the locale to it and finish it.
     */
    LanguagePresenter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Class getViewClass() {
        return LanguageContract.LanguageView.class;
    }


    @Override
    public List<LanguageItem> getLanguages() {
        // A cached non-empty list is returned as is, without re-reading the saved codes, so its
        // selected flags reflect the preferences at the time it was first built.
        if (languages != null && !languages.isEmpty()) {
            return languages;
        }
        languages = new ArrayList<>();
        // Item 0 is the follow-system default with empty codes, and the selection logic below
        // relies on it staying first.
        languages.add(new LanguageItem(ResourceUtils.getString3(R.string.language_default), "", ""));
        // English is left out for the Sargam flavor, and Punjabi is added only when
        // AppLanguageManager supports it, so positions after item 0 are not fixed.
        if (!AppConfig.INSTANCE.isSargamFlavor()) {
            languages.add(new LanguageItem(ResourceUtils.getString3(R.string.language_en), "en", "US"));
        }
        languages.add(new LanguageItem(ResourceUtils.getString3(R.string.language_in), "in", "ID"));
        languages.add(new LanguageItem(ResourceUtils.getString3(R.string.language_hi), "hi", "IN"));
        languages.add(new LanguageItem(ResourceUtils.getString3(R.string.language_ur_pk), "ur", "PK"));
        languages.add(new LanguageItem(ResourceUtils.getString3(R.string.language_ar), "ar", "SA"));
        languages.add(new LanguageItem(ResourceUtils.getString3(R.string.language_fr), "fr", "FR"));
        languages.add(new LanguageItem(ResourceUtils.getString3(R.string.language_bn), "bn", "IN"));
        languages.add(new LanguageItem(ResourceUtils.getString3(R.string.language_da), "da", "DK"));
        languages.add(new LanguageItem(ResourceUtils.getString3(R.string.language_de), "de", "DE"));
        languages.add(new LanguageItem(ResourceUtils.getString3(R.string.language_te), "te", "IN"));
        languages.add(new LanguageItem(ResourceUtils.getString3(R.string.language_mr), "mr", "IN"));
        languages.add(new LanguageItem(ResourceUtils.getString3(R.string.language_ta), "ta", "IN"));
        languages.add(new LanguageItem(ResourceUtils.getString3(R.string.language_ml), "ml", "IN"));
        languages.add(new LanguageItem(ResourceUtils.getString3(R.string.language_kn), "kn", "IN"));
        if (AppLanguageManager.INSTANCE.isPunjabiSupported()) {
            languages.add(new LanguageItem(ResourceUtils.getString3(R.string.language_pa), "pa", "IN"));
        }
        languages.add(new LanguageItem(ResourceUtils.getString3(R.string.language_it), "it", "IT"));
        languages.add(new LanguageItem(ResourceUtils.getString3(R.string.language_ja), "ja", "JP"));
        languages.add(new LanguageItem(ResourceUtils.getString3(R.string.language_ko), "ko", "KR"));
        languages.add(new LanguageItem(ResourceUtils.getString3(R.string.language_ms), "ms", "MY"));
        languages.add(new LanguageItem(ResourceUtils.getString3(R.string.language_es), "es", "AR"));
        languages.add(new LanguageItem(ResourceUtils.getString3(R.string.language_th), "th", "TH"));
        languages.add(new LanguageItem(ResourceUtils.getString3(R.string.language_vi), "vi", "VN"));
        languages.add(new LanguageItem(ResourceUtils.getString3(R.string.language_zh_TW), "zh", "TW"));
        languages.add(new LanguageItem(ResourceUtils.getString3(R.string.language_zh_cn), "zh", "CN"));
        languages.add(new LanguageItem(ResourceUtils.getString3(R.string.language_tl_ph), "tl", "PH"));
        languages.add(new LanguageItem(ResourceUtils.getString3(R.string.language_ru_ru), "ru", "RU"));
        languages.add(new LanguageItem(ResourceUtils.getString3(R.string.language_pt), "pt", "BR"));
        languages.add(new LanguageItem(ResourceUtils.getString3(R.string.language_my_mm), "my", "MM"));
        String userLc = AppPreferences2.INSTANCE.getSelectLanguageCode2();
        String userCc = AppPreferences2.INSTANCE.getSelectCountryCode2();

        // No saved codes means the default item is selected. Otherwise each later item is selected
        // only when both codes match, which keeps zh with TW and zh with CN apart. The default is
        // never selected in this branch, and a saved pair that matches no entry leaves nothing
        // selected, for example en under the Sargam flavor.
        if (TextUtils.isEmpty(userCc) && TextUtils.isEmpty(userLc)) {
            languages.get(0).selected = true;
        } else {
            int size = languages.size();
            for (int i = 1; i < size; i++) {
                LanguageItem item = languages.get(i);
                item.selected = item.languageCode.equals(userLc)
                        && item.countryCode.equals(userCc);
            }
        }
        return languages;
    }

    @Override
    public void changeLanguage(Locale locale) {
        // The server update is fire-and-forget through a no-op observer, and it is sent even when
        // the locale turns out unchanged.
        ApiProvider.INSTANCE.getApi3().updateDisplayLanguage()
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(new NoOpObserver<>());
        // The activity finishes only when CommonUtils reports a change; otherwise the list stays
        // open.
        boolean locChanged = CommonUtils.changeLanguage(activity, locale);
        if (locChanged) {
            activity.finish();
        }
    }
}
