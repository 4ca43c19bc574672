/*
 * Fetches grouped country lists off the main thread, keeps them in countries, and lets the view
 * show either every group or a copy filtered by name. start4, onRefresh and onRetry all call
 * loadCountries, whose results replace the stored groups. filterCountries reads only the stored
 * groups, so it has nothing to match until a load has succeeded.
 */
package com.lorrenia.quasato.discover.presenter;

import android.text.TextUtils;

import com.lorrenia.framework.network.kit.ApiObserver;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.discover.bean.CountriesBean;
import com.lorrenia.quasato.discover.bean.CountryBean;
import com.lorrenia.quasato.discover.contract.DiscoverView;
import com.lorrenia.quasato.general.collab.ListContract;

import java.util.ArrayList;
import java.util.List;

public class CountryPresenter implements DiscoverView {

    private ListContract.ListView2<CountriesBean> view;
    private ApiClient api;
    private io.reactivex.disposables.CompositeDisposable disposables;

    private List<CountriesBean> countries;
    private final String tag = getClass().getSimpleName();

    public CountryPresenter(ListContract.ListView2<CountriesBean> v) {
        this.view = v;
        this.api = QuasaToApplication.getAppComponent().getApiService();
        this.disposables = new io.reactivex.disposables.CompositeDisposable();
        // Starts empty rather than null, so filterCountries can iterate safely before any load
        // returns.
        this.countries = new ArrayList<>();
    }

    @Override
    public void start4() {
        loadCountries();
    }

    @Override
    public void destroy() {
        disposables.clear();
    }

    @Override
    public void onRefresh() {
        loadCountries();
    }

    @Override
    public void onRetry() {
        loadCountries();
    }

    public void loadCountries() {
        view.hideLoading();
        ApiObserver<List<CountriesBean>> observer = new ApiObserver<List<CountriesBean>>() {

            @Override
            public void onSuccess(List<CountriesBean> countriesBeen) {
                // The previous results are replaced, so a second load does not duplicate any group.
                countries.clear();
                countries.addAll(countriesBeen);
                view.showPage(countries);
            }

            @Override
            public void onDestroy2() {
                view.showLoading();
            }

            @Override
            public void onFinish() {
                view.showEmpty();
            }

            @Override
            public void showError(int code, String s) {
                view.showMessage(s);
            }
        };

        // The request runs on the io scheduler and the observer is called on the Android main
        // thread, so the view calls inside it run on that thread.
        api.getChartCountries()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(observer);
        // Registers the subscription so that destroy can dispose of it.
        disposables.add(observer.getDisposable());
    }

    /**
     * Matching is a case-insensitive substring test on each country name; a group with no match is
     * dropped, and a matching group is copied with only its matching countries, e.g. s = "an" on
     * [Germany, Japan, Peru] gives a same-titled group with [Germany, Japan].
     */
    public void filterCountries(String s) {
        if (TextUtils.isEmpty(s)) {
            view.showPage(countries);
        } else {
            List<CountriesBean> results = new ArrayList<>();
            for (CountriesBean bean : countries) {
                CountriesBean c = null;
                for (CountryBean cc : bean.countries) {
                    if (cc.name.toLowerCase().contains(s.toLowerCase())) {
                        // The copy is made on the first match, so groups without matches never
                        // reach results, and matching countries keep their source order.
                        if (c == null) {
                            c = new CountriesBean();
                            c.title = bean.title;
                            c.countries = new ArrayList<>();
                            c.countries.add(cc);
                            results.add(c);
                        } else {
                            c.countries.add(cc);
                        }
                    }
                }
            }
            view.showPage(results);
        }
    }

    public void clearCountries() {

    }

}
