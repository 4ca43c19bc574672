/*
 * Screen that lists the languages from LanguagePresenter in a recycler view. onCreate must set the
 * layout and bind the views before setupViews, which uses the bound toolbar and recycler view. A
 * tap saves the item's display name and then asks the presenter to switch to its locale; back
 * returns RESULT_CANCELED.
 */
package com.lorrenia.quasato.language;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.framework.base.mvp.MvpActivity;
import com.lorrenia.framework.prefs.AppPreferences2;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.view.recyclerview.multitype.MultiTypeAdapter;
import com.lorrenia.quasato.general.view.recyclerview.multitype.TypeRecyclerView;
import com.lorrenia.quasato.language.adapter.LanguageAdapter;
import com.lorrenia.quasato.language.holder.LanguageHolder;
import com.lorrenia.quasato.language.model.LanguageItem;

public class SelectLanguageAct extends MvpActivity<LanguageContract.LanguageBasePresenter, LanguageContract.LanguageView> implements LanguageAdapter.LanguageClickListener, LanguageContract.LanguageView {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.activity_select_language_rv)
    TypeRecyclerView recyclerView;
    MultiTypeAdapter adapter;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, SelectLanguageAct.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_language);
        // Binding must follow setContentView, because the bound views come from that layout.
        ButterKnife.bind(this);
        setupViews();
    }

    @Override
    public LanguageContract.LanguageBasePresenter createPresenter() {
        return new LanguagePresenter(this);
    }

    public void setupViews() {
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(this::onBackClicked);

        // The adapter holds the presenter's cached list, and LanguageAdapter reports taps back to
        // this activity through onLanguageClick.
        adapter = new MultiTypeAdapter(getPresenter().getLanguages());
        adapter.register(LanguageItem.class, new LanguageAdapter(this));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // The list is built locally in one go, so pull refresh and the footer are turned off.
        recyclerView.disablePullRefresh();
        recyclerView.hideFooter();
    }

    private void onBackClicked(View view) {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onLanguageClick(LanguageHolder holder) {
        // The name is saved before the locale change, which may finish this activity.
        AppPreferences2.INSTANCE.setSettingLanguageShowName(holder.language.displayName);
        getPresenter().changeLanguage(holder.language.locale);
    }
}
