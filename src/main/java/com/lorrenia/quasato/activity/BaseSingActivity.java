/*
 * Base for screens with a title bar and one content area. onCreate sets the shared layout, binds
 * the title, search and back views, opens a fragment transaction and only then calls setupContent,
 * so subclasses can set the title and add their fragment there.
 */
package com.lorrenia.quasato.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorrenia.framework.base.BaseActivity2;
import com.lorrenia.framework.base.PresenterFragment;
import com.lorrenia.quasato.R;

public abstract class BaseSingActivity extends BaseActivity2 {
    @BindView(R.id.title_tv)
    TextView titleTv;

    @BindView(R.id.search_iv)
    ImageView searchIv;

    @BindView(R.id.back_iv)
    ImageView backIv;
    private FragmentTransaction transaction;

    protected abstract void setupContent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sing_base);
        ButterKnife.bind(this);
        transaction = getSupportFragmentManager().beginTransaction();
        setupContent();
    }

    protected void setPageTitle(String title) {
        titleTv.setText(title);
    }

    /**
     * Reuses the transaction opened in onCreate, and a FragmentTransaction can be committed only
     * once, so call this at most once per activity instance.
     */
    protected void addFragment(PresenterFragment fragment) {
        transaction.add(R.id.singBaseContent, fragment);
        transaction.commit();
    }

    @OnClick(R.id.back_iv)
    public void back() {
        finish();
    }

    @OnClick(R.id.search_iv)
    public void search() {
        // The search icon's click goes to the subclass's onSearch.
        onSearch();
    }

    protected abstract void onSearch();
}
