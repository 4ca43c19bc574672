/*
 * Connects AboutActivity's fields and click handlers to views in its layout, and undoes that in
 * unbind. The constructor looks up each id under the source view and assigns the activity's
 * fields. It keeps the three clickable views so that unbind can remove their listeners later.
 * After unbind the target and all bound fields are null, and a second unbind throws.
 */
package com.lorrenia.quasato.activity;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorrenia.quasato.R;

public class AboutActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind; unbind uses this to detect a repeated call.
     */
    private AboutActivity target;
    private View viewVersionText;
    private View viewSettingsPrivacy;
    private View viewSettingsService;

    /**
     * Uses the window's decor view as the search root, so it must run after setContentView has
     * inflated the layout.
     */
    public AboutActivity_ViewBinding(AboutActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public AboutActivity_ViewBinding(final AboutActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is absent. The description string names the field
        // and method in that error.
        view = Utils.findRequiredView(source, R.id.about_version_text, "field 'versionText' and method 'clickVersion'");
        target.versionText = Utils.castView(view, R.id.about_version_text, "field 'versionText'", TextView.class);
        viewVersionText = view;
        // Clicks go through ButterKnife's DebouncingOnClickListener, which calls doClick and from
        // there the activity method.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickVersion();
            }
        });
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mBtnDevelopment = Utils.findRequiredViewAsType(source, R.id.btn_development, "field 'mBtnDevelopment'", TextView.class);
        // Bound as a plain View with no cast, because the field is declared as View.
        target.mPaytmInfo = Utils.findRequiredView(source, R.id.tmpay_info, "field 'mPaytmInfo'");
        target.mAboutUsLayout = Utils.findRequiredView(source, R.id.rl_about_us_layout, "field 'mAboutUsLayout'");
        target.mContactUsLayout = Utils.findRequiredView(source, R.id.rl_contact_us_layout, "field 'mContactUsLayout'");
        target.mPolicyLayout = Utils.findRequiredView(source, R.id.rl_about_policy_layout, "field 'mPolicyLayout'");
        view = Utils.findRequiredView(source, R.id.rl_settings_privacy, "method 'privacyPloicy'");
        viewSettingsPrivacy = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.privacyPloicy();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_settings_service, "method 'termsService'");
        viewSettingsService = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.termsService();
            }
        });
    }

    @Override
    public void unbind() {
        AboutActivity target = this.target;
        // Throws on a second unbind rather than silently nulling again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.versionText = null;
        target.mToolbar = null;
        target.mBtnDevelopment = null;
        target.mPaytmInfo = null;
        target.mAboutUsLayout = null;
        target.mContactUsLayout = null;
        target.mPolicyLayout = null;

        // Removing the listeners breaks the link from the views back to the target.
        viewVersionText.setOnClickListener(null);
        viewVersionText = null;
        viewSettingsPrivacy.setOnClickListener(null);
        viewSettingsPrivacy = null;
        viewSettingsService.setOnClickListener(null);
        viewSettingsService = null;
    }
}
