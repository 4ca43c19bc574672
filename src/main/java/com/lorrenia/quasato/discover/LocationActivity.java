package com.lorrenia.quasato.discover;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.framework.base.BaseActivity2;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.discover.bean.CountriesBean;
import com.lorrenia.quasato.discover.bean.CountryBean;
import com.lorrenia.quasato.discover.presenter.CountryPresenter;
import com.lorrenia.quasato.general.collab.ListContract;

import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;

/**
 * The chart's country picker: the countries grouped under their titles, filtered by the name typed
 * in the input; the chosen country goes back to the caller as the "data" extra.
 */
public class LocationActivity extends BaseActivity2 implements ListContract.ListView2<CountriesBean> {

    TextView titleTv;
    ImageView searchIv;
    EditText inputTv;
    RecyclerView recyclerView;
    View lytError;
    View lytLoading;

    private CountryPresenter presenter;
    private final CountryAdapter adapter = new CountryAdapter();

    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, LocationActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        ButterKnife.bind(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        inputTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                presenter.filterCountries(s.toString());
            }
        });
        presenter = new CountryPresenter(this);
        presenter.start4();
    }

    @Override
    protected void onDestroy() {
        presenter.destroy();
        super.onDestroy();
    }

    void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.ll_nodata_refresh:
                lytError.setVisibility(View.GONE);
                presenter.onRetry();
                break;
        }
    }

    private void onCountryClick(CountryBean country) {
        setResult(RESULT_OK, new Intent().putExtra("data", country));
        finish();
    }

    @Override
    public void setPresenter(ListContract.ListCallback presenter) {
    }

    @Override
    public void showList(List<CountriesBean> list) {
        showPage(list);
    }

    @Override
    public void showPage(List<CountriesBean> list) {
        adapter.setGroups(list);
    }

    @Override
    public void showEmpty() {
        lytLoading.setVisibility(View.GONE);
    }

    @Override
    public void showLoading() {
        lytLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        lytLoading.setVisibility(View.GONE);
    }

    @Override
    public void showMessage(String msg) {
        lytLoading.setVisibility(View.GONE);
        lytError.setVisibility(View.VISIBLE);
        ToastUtils.show(msg);
    }

    @Override
    public void setRefreshing5(boolean b) {
    }

    /** Group titles (location_section_header) followed by their countries (item_location). */
    private class CountryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<Object> rows = new ArrayList<>();

        void setGroups(List<CountriesBean> groups) {
            rows.clear();
            for (CountriesBean group : groups) {
                rows.add(group.title);
                if (group.countries != null) rows.addAll(group.countries);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            return rows.get(position) instanceof CountryBean ? 1 : 0;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(viewType == 1 ? R.layout.item_location : R.layout.location_section_header, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Object row = rows.get(position);
            TextView name = holder.itemView.findViewById(R.id.name_tv);
            if (row instanceof CountryBean) {
                CountryBean country = (CountryBean) row;
                name.setText(country.name);
                holder.itemView.setOnClickListener(v -> onCountryClick(country));
            } else {
                name.setText((String) row);
                holder.itemView.setOnClickListener(null);
            }
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }
}
