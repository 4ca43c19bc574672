/*
 * Shows album photos in a swipeable full-screen pager, one ImageView per page, with an "n/total"
 * indicator and a choose button. A host passes in the list, the photo to open on and an AlbumMode
 * through setData. refreshPager then brings the adapter, the selected page and the indicator up to
 * date, and a page-change listener keeps currentPhoto and the indicator in step as the user
 * swipes. Choosing emits a PhotoHolder for an uploaded photo through CacheManager. Tapping the
 * root view pops the back stack, while tapping the album layout or any photo finishes the host
 * activity.
 */
package com.lorrenia.quasato.general.album.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lorrenia.framework.base.BaseFragment2;
import com.lorrenia.framework.utils.FileUtils;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.glidesdk.GlideSdk;
import com.lorrenia.quasato.general.R;
import com.lorrenia.quasato.general.album.AlbumMode;
import com.lorrenia.quasato.general.bean.UserAlbum;

import java.io.File;
import java.util.List;
import java.util.Locale;

public final class AlbumBrowserForProfileTabFragment extends BaseFragment2 {

    @BindView(R.id.album_browser_indicator_tv) TextView mTxtIndicator;
    @BindView(R.id.album_browser_choose_tv) TextView mTxtChoose;
    @BindView(R.id.album_browser_view_pager) ViewPager mPhotoPager;
    @BindView(R.id.album_layout) RelativeLayout mAlbumLayout;
    /**
     * Created in initPager during onViewCreated. refreshPager does nothing while this is null, so
     * data given earlier only appears once the view exists.
     */
    private androidx.viewpager.widget.PagerAdapter photoAdapter;
    /**
     * Holds the caller's list by reference and does not copy it, so edits the caller makes are
     * read by the adapter at the next refreshPager.
     */
    private List<UserAlbum.UserAlbumPhoto> photos;
    /**
     * The photo the choose button acts on. setData sets it, and every page selection then replaces
     * it with photos.get(position).
     */
    private UserAlbum.UserAlbumPhoto currentPhoto;
    private AlbumMode albumConfig;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_album_browser, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding has to come before initPager, which configures mPhotoPager.
        ButterKnife.bind(this, view);
        initPager();
        // The adapter is attached before refreshPager so that its notifyDataSetChanged and
        // setCurrentItem act on this pager.
        mPhotoPager.setAdapter(photoAdapter);
        refreshPager();
        view.setOnClickListener(this::onBackClick);
        mTxtChoose.setOnClickListener(this::onChooseClick);
        // The root and the album layout do different things: the root pops only this fragment off
        // the back stack, while the layout closes the whole activity.
        mAlbumLayout.setOnClickListener(this::onCloseClick);
    }

    /**
     * Goes back to whatever is below on the fragment back stack, and does nothing while the
     * fragment has no manager.
     */
    private void onBackClick(View view) {
        if (getFragmentManager() != null) {
            getFragmentManager().popBackStack();
        }
    }

    /**
     * Only a photo already marked uploaded can be chosen; a pending one gets a toast and nothing
     * is emitted. With no currentPhoto yet, the tap does nothing.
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

    private void onCloseClick(View view) {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    private void initPager() {
        photoAdapter = new ProfileAlbumPagerAdapter();
        // Keeps up to three pages on each side of the current one alive, so nearby photos are not
        // reloaded on every swipe.
        mPhotoPager.setOffscreenPageLimit(3);
        mPhotoPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override public void onPageScrollStateChanged(int position) {}

            // The pager only reports positions below getCount, which is 0 while photos is null, so
            // photos is set whenever this runs.
            @Override public void onPageSelected(int position) {
                currentPhoto = photos.get(position);
                updateIndicator(position);
            }
        });
    }

    public void setData(List<UserAlbum.UserAlbumPhoto> photos, UserAlbum.UserAlbumPhoto currentPhoto, AlbumMode albumConfig) {
        this.photos = photos;

        this.currentPhoto = currentPhoto;
        this.albumConfig = albumConfig;
        refreshPager();
    }

    /**
     * Can be called at any time; before onViewCreated the adapter is still null and the call has
     * no effect.
     */
    public void refreshPager() {
        if (photoAdapter != null) {
            // Only mode 2 keeps the choose button. Any other mode hides it, a null config leaves
            // it as the layout set it, and this method never makes it visible again.
            if (albumConfig != null) {
                if (albumConfig.mode != 2) {
                    mTxtChoose.setVisibility(View.GONE);
                }
            }
            // Has to run before setCurrentItem so the pager learns the new count and rebuilds
            // pages whose photo moved (see getItemPosition).
            photoAdapter.notifyDataSetChanged();
            if (photos != null && !photos.isEmpty()) {
                // Example: with photos [a, b, c] and currentPhoto b, indexOf gives 1, the pager
                // jumps there without animation and the indicator shows "2/3". The indicator reads
                // getCurrentItem rather than currentIndex so that it matches the page the pager
                // actually settled on.
                int currentIndex = photos.indexOf(currentPhoto);
                mPhotoPager.setCurrentItem(currentIndex, false);
                updateIndicator(mPhotoPager.getCurrentItem());
            }
        }
    }

    private void updateIndicator(int position) {
        // The position is zero-based, so page 0 of 5 prints "1/5". Locale.ENGLISH keeps the digits
        // the same whatever the device language.
        mTxtIndicator.setText(String.format(Locale.ENGLISH, "%1$d/%2$d", position + 1, photoAdapter.getCount()));
    }

    /**
     * Each page is a bare ImageView that also serves as the key object the pager tracks, which is
     * why isViewFromObject compares identity.
     */
    private class ProfileAlbumPagerAdapter extends androidx.viewpager.widget.PagerAdapter {

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return photos != null ? photos.size() : 0;
        }

        /**
         * The pager calls this for each live page after notifyDataSetChanged. If the page's stored
         * index still holds the same photo object, it returns -1 (POSITION_UNCHANGED) and the page
         * is kept; otherwise it returns -2 (POSITION_NONE) and the page is rebuilt. Example: after
         * the first of three photos is removed, the page built for index 2 is out of range and the
         * page for index 0 now sees another object, so both are rebuilt.
         */
        @Override
        public int getItemPosition(Object object) {
            if (object instanceof ImageView) {
                ImageView imageView = (ImageView) object;
                Integer index = (Integer) imageView.getTag(R.id.key_index);
                UserAlbum.UserAlbumPhoto model = (UserAlbum.UserAlbumPhoto) imageView.getTag(R.id.key_model);
                if (index == null || model == null || index >= photos.size()) return -2;
                // The comparison is by reference, so an equal but distinct object also forces a
                // rebuild.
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
            // Loading is skipped while the fragment is not added. The page is still inserted, only
            // blank.
            if (isAdded()) {
                // A local file that still exists is loaded ahead of the cloud URL, with Glide's
                // disk cache off since the file is already on the device.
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
            // getItemPosition reads these two tags back to decide whether this page can be kept.
            imageView.setTag(R.id.key_index, position);
            imageView.setTag(R.id.key_model, data);
            // Tapping a photo closes the host activity, the same as tapping the album layout.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    getActivity().finish();
                }
            });
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
