package com.lorrenia.quasato.familylib.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.lorrenia.common.view.dialog.LoadingDialog;
import com.lorrenia.framework.base.mvp.MvpFragment;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.glidesdk.GlideSdk;
import com.lorrenia.photoalbum.MimeType;
import com.lorrenia.photoalbum.PhotoAlbum;
import com.lorrenia.photoalbum.engine.impl.DefaultImageEngine;
import com.lorrenia.quasato.familyinterface.bean.CreateFamilyInfo;
import com.lorrenia.quasato.familyinterface.bean.FamilyBoardBean;
import com.lorrenia.quasato.familyinterface.bean.FamilyInfoBean;
import com.lorrenia.quasato.familylib.EdittextActivity;
import com.lorrenia.quasato.familylib.R;
import com.lorrenia.quasato.familylib.contract.FamilyCreatePresenter;
import com.lorrenia.quasato.familylib.contract.FamilyCreateView;
import com.lorrenia.quasato.familylib.presenter.FamilyActionPresenter;
import com.lorrenia.quasato.general.bean.ProvinceBean;

import java.io.File;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * The family form that the build and modify pages share: cover, name, slogan, announcement,
 * location and tag rows. A row opens its editor only when the subclass's check allows it; each
 * edited value comes back through the update hooks, which subclasses may run through the
 * presenter's checks before calling super.
 */
public abstract class FamilyEditFragment extends MvpFragment<FamilyCreatePresenter, FamilyCreateView> implements FamilyCreateView {

    private static final int REQUEST_NAME = 1001;
    private static final int REQUEST_SLOGAN = 1002;
    private static final int REQUEST_ANNOUNCEMENT = 1003;
    private static final int REQUEST_COVER = 1004;

    protected TextView mTitleView;
    protected View mBackIcon;
    protected ImageView coverImage;
    protected TextView nameView;
    protected TextView sloganView;
    protected TextView announcementView;
    protected View locationLayout;
    protected TextView locationView;
    protected View tagLayout;
    private TextView tagsView;

    private String familyName;
    protected String mSlogan;
    protected String mAnnouncement;
    private String coverPath;
    private String countryName;
    private String cityName;
    private String nameText;
    private String sloganText;
    private String nameError;
    private String sloganError;
    /** The board's edit permissions for the name and slogan; null or true lets the editor open. */
    protected Boolean isNameAllowsEmpty = true;
    protected Boolean isSloganAllowsEmpty = true;
    private List<ProvinceBean> provinces;
    private LoadingDialog loadingDialog;

    @NonNull
    @Override
    public FamilyCreatePresenter createPresenter() {
        return new FamilyActionPresenter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null) {
            getPresenter().setIntent(getActivity().getIntent());
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTitleView = view.findViewById(R.id.title_tv);
        mBackIcon = view.findViewById(R.id.iv_back);
        coverImage = view.findViewById(R.id.iv_cover);
        nameView = view.findViewById(R.id.tv_name);
        sloganView = view.findViewById(R.id.tv_slogan);
        announcementView = view.findViewById(R.id.tv_announcement);
        locationLayout = view.findViewById(R.id.layout_location);
        locationView = view.findViewById(R.id.tv_location);
        tagLayout = view.findViewById(R.id.layout_tag);
        tagsView = view.findViewById(R.id.tv_tags);

        view.findViewById(R.id.layout_cover).setOnClickListener(v -> {
            if (canChangeCover()) {
                PhotoAlbum.from(this).choose(EnumSet.of(MimeType.JPEG, MimeType.PNG)).showSingleMediaType(true)
                        .theme(R.style.family_QuasaToAlbumStyle).imageEngine(new DefaultImageEngine())
                        .capture(false).maxSelectable(1).forResult(REQUEST_COVER);
            }
        });
        view.findViewById(R.id.layout_name).setOnClickListener(v -> {
            if (!isNameValid()) {
                return;
            }
            if (Boolean.FALSE.equals(isNameAllowsEmpty)) {
                showEditError(nameError);
            } else {
                EdittextActivity.Companion.start(this, REQUEST_NAME, getString(R.string.family_name), familyName, 20, nameText,
                        EdittextActivity.Companion.getFamilyTitleType());
            }
        });
        view.findViewById(R.id.layout_slogan).setOnClickListener(v -> {
            if (!isSloganValid()) {
                return;
            }
            if (Boolean.FALSE.equals(isSloganAllowsEmpty)) {
                showEditError(sloganError);
            } else {
                EdittextActivity.Companion.start(this, REQUEST_SLOGAN, getString(R.string.family_slogan), mSlogan, 30, sloganText,
                        EdittextActivity.Companion.getFamilyTitleType());
            }
        });
        view.findViewById(R.id.layout_announcement).setOnClickListener(v -> {
            if (canEditAnnouncement()) {
                EdittextActivity.Companion.start(this, REQUEST_ANNOUNCEMENT, getString(R.string.family_announcement), mAnnouncement,
                        500, getAnnouncementHint(), "family_announcement");
            }
        });
        locationLayout.setOnClickListener(v -> {
            if (canPickLocation()) {
                showLocationPicker();
            }
        });
        onInitViews();
    }

    private void showEditError(String error) {
        if (!TextUtils.isEmpty(error)) {
            ToastUtils.show(error);
        }
    }

    private void showLocationPicker() {
        if (provinces == null || provinces.isEmpty() || getContext() == null) {
            return;
        }
        String[] names = new String[provinces.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = provinces.get(i).getName();
        }
        new AlertDialog.Builder(getContext()).setItems(names, (dialog, which) -> {
            setCityName(names[which]);
            locationView.setText(formatLocation(countryName, cityName));
        }).show();
    }

    /** Shows every field again from the values held here. */
    protected void onInitViews() {
        if (nameView == null) {
            return;
        }
        nameView.setText(familyName);
        if (!TextUtils.isEmpty(mSlogan)) {
            sloganView.setText(mSlogan);
            sloganView.setVisibility(View.VISIBLE);
        }
        announcementView.setText(mAnnouncement);
        announcementView.setHint(getAnnouncementHint());
        locationView.setText(formatLocation(countryName, cityName));
        if (coverPath != null) {
            GlideSdk.with(this).load(new File(coverPath)).into(coverImage);
        } else {
            FamilyInfoBean info = getFamilyInfo();
            if (info != null && info.getCoverUrl() != null) {
                GlideSdk.with(this).load(info.getCoverUrl()).into(coverImage);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_COVER) {
            List<String> paths = PhotoAlbum.obtainPathResult(data.getExtras());
            if (!paths.isEmpty()) {
                updateCoverImage(paths.get(0));
            }
            return;
        }
        String content = data.getStringExtra(EdittextActivity.Companion.getResultKey());
        if (content == null) {
            return;
        }
        if (requestCode == REQUEST_NAME) {
            updateName(content);
        } else if (requestCode == REQUEST_SLOGAN) {
            updateSlogan(content);
        } else if (requestCode == REQUEST_ANNOUNCEMENT) {
            updateAnnouncement(content);
        }
    }

    // region the checks and values each page gives
    public boolean isNameValid() {
        return false;
    }

    public boolean isSloganValid() {
        return false;
    }

    public boolean canChangeCover() {
        return false;
    }

    public boolean canPickLocation() {
        return false;
    }

    public boolean canEditAnnouncement() {
        return false;
    }

    @Nullable
    public FamilyInfoBean getFamilyInfo() {
        return null;
    }

    @Nullable
    public ArrayList<CreateFamilyInfo.FamilyTag> currentFamilyTags() {
        return null;
    }

    public String getAnnouncementHint() {
        return getString(R.string.family_announcement_hint);
    }
    // endregion

    // region the update hooks
    public void updateCoverImage(@NonNull String path) {
        coverPath = path;
        GlideSdk.with(this).load(new File(path)).into(coverImage);
    }

    public void updateName(@NonNull String content) {
        familyName = content;
        nameView.setText(content);
    }

    public void updateSlogan(@NonNull String content) {
        mSlogan = content;
        sloganView.setText(content);
        sloganView.setVisibility(View.VISIBLE);
    }

    public void updateAnnouncement(@NonNull String content) {
        mAnnouncement = content;
        announcementView.setText(content);
    }

    public void updateTags(@Nullable List<CreateFamilyInfo.FamilyTag> tags) {
        StringBuilder text = new StringBuilder();
        if (tags != null) {
            for (CreateFamilyInfo.FamilyTag tag : tags) {
                if (text.length() > 0) {
                    text.append(", ");
                }
                text.append(tag.getTagName());
            }
        }
        tagsView.setText(text);
    }
    // endregion

    public String formatLocation(@Nullable String country, @Nullable String province) {
        if (TextUtils.isEmpty(country)) {
            return province == null ? "" : province;
        }
        return TextUtils.isEmpty(province) ? country : country + ", " + province;
    }

    // region values
    public TextView getTitleView() {
        return mTitleView;
    }

    public View getBackIcon() {
        return mBackIcon;
    }

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public String getSlogan() {
        return mSlogan;
    }

    public void setSlogan(String slogan) {
        mSlogan = slogan;
    }

    public String getAnnouncement() {
        return mAnnouncement;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getNameText() {
        return nameText;
    }

    public void setNameText(String nameText) {
        this.nameText = nameText;
    }

    public String getSloganText() {
        return sloganText;
    }

    public void setSloganText(String sloganText) {
        this.sloganText = sloganText;
    }

    public void setNameError(String nameError) {
        this.nameError = nameError;
    }

    public void setSloganError(String sloganError) {
        this.sloganError = sloganError;
    }
    // endregion

    // region FamilyCreateView
    @Override
    public void showCreateInfo(@Nullable CreateFamilyInfo createInfo) {
        provinces = createInfo == null ? null : createInfo.getProvinceList();
    }

    @Override
    public void showBoard(@NonNull FamilyBoardBean board) {
        provinces = board.provinceList;
    }

    @Override
    public void showToast(@NonNull String message) {
        ToastUtils.show(message);
    }

    @Override
    public void showError(@NonNull String message) {
        ToastUtils.show(message);
    }

    @Override
    public void showEmptyMessage(@Nullable String message) {
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.show(message);
        }
    }

    @Override
    public void showLoadingMessage(@NonNull String message) {
        ToastUtils.show(message);
    }

    @Override
    public void showLoading() {
        if (loadingDialog == null && getActivity() != null) {
            loadingDialog = new LoadingDialog(getActivity());
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /** The family was created, disbanded or left: the page closes. */
    @Override
    public void showEmptyState() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
    // endregion
}
