/*
 * Shows album photos in a swipeable pager, one ImageView per page, with an "n/total" indicator and
 * a choose button. setData copies the photo list and stores the photo to open on and the
 * AlbumMode. refreshPager then brings the adapter, selected page and indicator up to date, and a
 * page-change listener tracks currentPhoto as the user swipes. Choosing emits a PhotoHolder for an
 * uploaded photo through CacheManager, and tapping the root view pops the back stack.
 */
package com.lorrenia.quasato.general.album.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lorrenia.framework.base.BaseFragment2;
import com.lorrenia.framework.utils.AppLog;
import com.lorrenia.framework.utils.FileUtils;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.glidesdk.GlideSdk;
import com.lorrenia.quasato.general.R;
import com.lorrenia.quasato.general.album.AlbumMode;
import com.lorrenia.quasato.general.bean.UserAlbum;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class AlbumBrowserFragment extends BaseFragment2 {

    @BindView(R.id.album_browser_indicator_tv) TextView mTxtIndicator;
    @BindView(R.id.album_browser_choose_tv) TextView mTxtChoose;
    @BindView(R.id.album_browser_view_pager) ViewPager mPhotoPager;

    private androidx.viewpager.widget.PagerAdapter photoAdapter;
    /**
     * A private copy made in setData, so later edits to the caller's list do not reach the pager
     * until setData is called again.
     */
    private List<UserAlbum.UserAlbumPhoto> photos;
    private UserAlbum.UserAlbumPhoto currentPhoto;
    private AlbumMode albumConfig;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_album_browser, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        initPager();
        mPhotoPager.setAdapter(photoAdapter);
        // Applies any data set before the view existed, since those earlier refreshPager calls
        // found no adapter.
        refreshPager();
        view.setOnClickListener(this::onBackClick);
        mTxtChoose.setOnClickListener(this::onChooseClick);
    }

    /**
     * popBackStack throws IllegalStateException once the fragment manager has saved its state.
     * That case is only logged, and the tap is ignored.
     */
    private void onBackClick(View view) {
        if (getFragmentManager() != null) {
            try {
                getFragmentManager().popBackStack();
            } catch (IllegalStateException e) {
                AppLog.debug("fragment saved");
            }
        }
    }

    /**
     * Only an uploaded photo can be chosen; a pending one gets a toast and nothing is emitted.
     * With no currentPhoto, nothing happens.
     */
    private void onChooseClick(View view) {
        if (currentPhoto != null) {
            if (currentPhoto.uploaded) {
                CacheManager.getInstance().emit(new PhotoHolder(currentPhoto));
            } else {
                ToastUtils.showToast(R.string.album_delete_uploading_tip);
            }
        }
    }

    private void initPager() {
        photoAdapter = new AlbumPagerAdapter();
        // Keeps three pages on each side alive so neighbouring photos are not reloaded on each
        // swipe.
        mPhotoPager.setOffscreenPageLimit(3);
        mPhotoPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override public void onPageScrollStateChanged(int position) {}

            // Positions come from the pager and are below getCount, so photos is non-null here.
            @Override public void onPageSelected(int position) {
                currentPhoto = photos.get(position);
                updateIndicator(position);
            }
        });
    }

    public void setData(List<UserAlbum.UserAlbumPhoto> photos, UserAlbum.UserAlbumPhoto currentPhoto, AlbumMode albumConfig) {
        // The fresh ArrayList keeps the adapter reading a list that only setData replaces.
        this.photos = new ArrayList<>();
        this.photos.addAll(photos);
        this.currentPhoto = currentPhoto;
        this.albumConfig = albumConfig;
        refreshPager();
    }

    public void refreshPager() {
        if (photoAdapter != null) {
            if (albumConfig != null) {
                // Mode 2 alone keeps the choose button, and once it is hidden nothing here shows
                // it again.
                if (albumConfig.mode != 2) {
                    mTxtChoose.setVisibility(View.GONE);
                }
            }
            // Runs before setCurrentItem so the count and any stale pages are updated first.
            photoAdapter.notifyDataSetChanged();
            if (photos != null && !photos.isEmpty()) {
                // Example: with [a, b, c, d] and currentPhoto c, the index is 2 and the indicator
                // reads "3/4". The indicator uses getCurrentItem so it matches the page the pager
                // shows.
                int currentIndex = photos.indexOf(currentPhoto);
                mPhotoPager.setCurrentItem(currentIndex, false);
                updateIndicator(mPhotoPager.getCurrentItem());
            }
        }
    }

    private void updateIndicator(int position) {
        // Converts the zero-based position to one-based, and Locale.ENGLISH fixes the digit style.
        mTxtIndicator.setText(String.format(Locale.ENGLISH, "%1$d/%2$d", position + 1, photoAdapter.getCount()));
    }

    private class AlbumPagerAdapter
        extends androidx.viewpager.widget.PagerAdapter {

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return photos != null ? photos.size() : 0;
        }

        /**
         * The page keeps the index and photo it was built for. If the same object is still at that
         * index, it returns -1 (POSITION_UNCHANGED); otherwise it returns -2 (POSITION_NONE) and
         * the page is rebuilt. Example: inserting a photo at the front shifts every entry, so each
         * live page finds a different object and is recreated.
         */
        @Override
        public int getItemPosition(Object object) {
            if (object instanceof ImageView) {
                ImageView imageView = (ImageView) object;
                Integer index = (Integer) imageView.getTag(R.id.key_index);
                UserAlbum.UserAlbumPhoto model = (UserAlbum.UserAlbumPhoto) imageView.getTag(R.id.key_model);
                if (index == null || model == null || index >= photos.size()) {
                    return -2;
                }
                if (model != photos.get(index)) {
                    return -2;
                } else {
                    return -1;
                }
            }
            return -1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            UserAlbum.UserAlbumPhoto data = photos.get(position);
            // While the fragment is not added, no image is requested, but the blank page is still
            // inserted.
            if (isAdded()) {
                // An existing local file is shown in preference to the cloud URL, without disk
                // caching.
                if (!TextUtils.isEmpty(data.localPath) && FileUtils.exists(data.localPath)) {
                    GlideSdk.with(getActivity())
                            .load(new File(data.localPath))
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .placeholder(0)
                            .into(imageView);
                } else {
                    GlideSdk.with(getActivity())
                            .load(data.cloudUrl)
                            .placeholder(0)
                            .into(imageView);
                }
            }

            container.addView(imageView);
            // getItemPosition reads these two tags back.
            imageView.setTag(R.id.key_index, position);
            imageView.setTag(R.id.key_model, data);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
