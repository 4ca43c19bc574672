/*
 * Shows a user's profile and lets the signed-in user edit their own, while anyone else's profile
 * stays read-only and hides its empty rows. onCreate binds the views and gives the intent to the
 * presenter. setupProfileViews then sets the screen up by ownership, and the presenter's showUser
 * callback fills the fields and attaches the input filters. Education and career lists are rebuilt
 * from a UserModel whenever a FooterHolder arrives through CacheManager. Add, edit and delete
 * flows either launch AddProfileInfoActivity or call the presenter, then emit a UserChangedEvent.
 * The on-screen labels and the "M.D sign" birthday text are converted back into type codes and an
 * MMDD value when the profile is compared or saved.
 */
package com.lorrenia.quasato.profile.editprofile.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.theartofdev.edmodo.cropper.CropImage;
import com.lorrenia.common.view.DatePicker;
import com.lorrenia.common.view.ProgressDialogHelper;
import com.lorrenia.common.view.dialog.AlertDialogBuilder;
import com.lorrenia.framework.base.mvp.BasePresenter;
import com.lorrenia.framework.base.mvp.MvpActivity;
import com.lorrenia.framework.utils.ActivityUtils;
import com.lorrenia.framework.utils.CollectionUtils2;
import com.lorrenia.framework.utils.DimenUtils;
import com.lorrenia.framework.utils.FileUtils;
import com.lorrenia.framework.utils.ImageUtils;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.framework.utils.display.KeyboardUtils;
import com.lorrenia.glidesdk.GlideSdk;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.bean.AddProfileInfoBean;
import com.lorrenia.quasato.common.CommonUtils;
import com.lorrenia.quasato.event.FooterHolder;
import com.lorrenia.quasato.general.album.AlbumMode;
import com.lorrenia.quasato.general.bean.UserAlbum;
import com.lorrenia.quasato.general.event.UserChangedEvent;
import com.lorrenia.quasato.general.jump.DialogUtilsKt;
import com.lorrenia.quasato.general.view.dialog.ListItemAdapter;
import com.lorrenia.quasato.general.view.dialog.STBaseDialogView;
import com.lorrenia.quasato.profile.contract.ProfileEditContract;
import com.lorrenia.quasato.profile.editprofile.adapter.EducationItemBinder;
import com.lorrenia.quasato.profile.editprofile.adapter.EducationSectionBinder;
import com.lorrenia.quasato.profile.editprofile.model.GenderType;
import com.lorrenia.quasato.profile.editprofile.model.MaritalStatusType;
import com.lorrenia.quasato.profile.holder.EducationItem;
import com.lorrenia.quasato.profile.search2.EditProfilePresenter;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.model.UserModel;
import com.lorrenia.quasato.user.profile.CareerInfoModel;
import com.lorrenia.quasato.user.profile.EducationInfoModel;
import com.lorrenia.quasato.util.ActivityJumpUtil;
import com.lorrenia.quasato.util.ConstellationUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

/**
 * Implements DatePicker.OnDateChangedListener so the birthday sheet reports each scroll to
 * onDateChanged. Implements ProfileEditView so the presenter can report back through the callbacks
 * near the end of the class, most of which dismiss loadingDialog.
 */
public class EditProfileActivity extends MvpActivity implements DatePicker.OnDateChangedListener, ProfileEditContract.ProfileEditView {
    /**
     * Static, so the camera path written by takePhoto can be read when request code 2 comes back.
     * It is also saved under key_photo_path and restored in onCreate, so a recreated activity can
     * still find the captured file.
     */
    public static String photoPath = "";
    /**
     * Filled by parseBirthday just before a change check or a save. It holds "MMDD" when the
     * birthday text splits cleanly, the trimmed empty string when no birthday is shown, and
     * otherwise the text before the first space.
     */
    private String birthdayParam;
    /**
     * Set by handleItemOption to the education entry picked for edit or delete.
     */
    private EducationInfoModel selectedEducation;
    /**
     * Label inside the birthday bottom sheet; tapping it confirms the picked date.
     */
    TextView birthdayPickerTextView;
    /**
     * Decided in setupProfileViews by comparing user ids; it stays false if the presenter has no
     * user at that point.
     */
    private boolean isSelfProfile;
    /**
     * Stays null until showBirthdayPicker has run at least once; showMessage flips it back when a
     * visibility change fails.
     */
    CheckBox ageVisibleCheckBox;
    /**
     * Gender and marital-status picker. It is set to null on dismiss and after an item click, so
     * the next open builds a dialog with the current options.
     */
    public AlertDialog choiceDialog;
    /**
     * Month-dot-day text such as "3.7", kept in step with the date picker and written to
     * mBirthdayView on confirm.
     */
    private String birthdayString;

    @BindView(R.id.tv_career_add)
    AppCompatTextView mAddCareer;

    @BindView(R.id.tv_education_add)
    AppCompatTextView mAddEducation;

    @BindView(R.id.ll_birthday)
    View mBirthdayLayout;

    @BindView(R.id.birthday_text_view)
    TextView mBirthdayView;

    @BindView(R.id.cer_b_add)
    FrameLayout mBottomAddCareer;

    @BindView(R.id.edu_b_add)
    FrameLayout mBottomAddEducation;

    @BindView(R.id.btn_choose_album)
    TextView mBtnCHooseAlbum;

    @BindView(R.id.tv_btn_done)
    TextView mBtnDone;

    @BindView(R.id.btn_replace_avatar)
    TextView mBtnReplaceAvatar;

    @BindView(R.id.tv_career)
    AppCompatTextView mCareer;

    @BindView(R.id.mCareerLayout)
    RelativeLayout mCareerLayout;

    @BindView(R.id.mCareerRecyclerView)
    RecyclerView mCareerRecycleView;

    @BindView(R.id.tv_desc_wordage)
    AppCompatTextView mDescTextCount;

    @BindView(R.id.tv_education)
    AppCompatTextView mEducation;

    @BindView(R.id.mLlEducationLayout)
    RelativeLayout mEducationLayout;

    @BindView(R.id.education_recycler_view)
    RecyclerView mEducationRecycleView;

    @BindView(R.id.et_desc)
    EditText mEtDesc;

    @BindView(R.id.et_username)
    EditText mEtUsername;

    @BindView(R.id.ll_gender)
    View mGenderLayout;

    @BindView(R.id.tv_gender)
    AppCompatTextView mGenderTextView;

    @BindView(R.id.et_hometown)
    EditText mHometown;

    @BindView(R.id.ll_hometown_layout)
    FrameLayout mHometownLayout;

    @BindView(R.id.tv_hometown_text_count)
    AppCompatTextView mHometownTextCount;

    @BindView(R.id.item_album)
    View mItemAlbum;

    @BindView(R.id.iv_avatar)
    ImageView mIvAvatar;

    @BindView(R.id.tv_marital_status)
    AppCompatTextView mMaritalStatus;

    @BindView(R.id.ll_marital_status)
    View mMaritalStatusLayout;

    @BindView(R.id.scroll_view)
    ScrollView mScrollView;

    @BindView(R.id.ll_sid)
    View mSidLayout;

    @BindView(R.id.tv_sid)
    AppCompatTextView mSidTextView;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.vg_album)
    LinearLayout mVgAlbum;

    /**
     * Both adapters are replaced with new instances on every refresh, not updated in place.
     */
    private EducationSectionBinder careerAdapter;
    private EducationSectionBinder educationAdapter;
    /**
     * Edit/delete menu for one education or career row; it is set to null when dismissed.
     */
    public AlertDialog itemOptionsDialog;
    /**
     * Created in subscribeEvents and shown before presenter calls that report back asynchronously.
     * It is dismissed in the FooterHolder observer and in the result callbacks.
     */
    private ProgressDialogHelper loadingDialog;
    /**
     * Set by handleItemOption to the career entry picked for edit or delete.
     */
    private CareerInfoModel selectedCareer;
    /**
     * Created in onCreate and detached in onDestroy.
     */
    private KeyboardUtils.FullScreenKeyboardHandler keyboardHelper = null;
    /**
     * Assigned in setupInputListeners, so it remains null if showUser never receives a user.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener = null;

    /**
     * Puts the user into the intent under key_user; onCreate later passes the whole intent to the
     * presenter.
     */
    public static void start(Context context, UserModel userModel) {
        Intent intent = new Intent(context, (Class<?>) EditProfileActivity.class);
        intent.putExtra("key_user", userModel);
        context.startActivity(intent);
    }

    protected void initInjector() {
    }

    /**
     * Delegates to createEditProfilePresenter, which is public and can be overridden to supply
     * another presenter.
     */
    @Override
    public BasePresenter createPresenter() {
        return createEditProfilePresenter();
    }

    /**
     * The order of steps matters. The view must be inflated and bound before subscribeEvents,
     * because setupProfileViews touches the bound views. The presenter must also read the intent
     * first, because setupProfileViews reads getUser().
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a recreated activity restores the path; on a fresh start the static value is kept
        // as it is.
        if (savedInstanceState != null) {
            photoPath = savedInstanceState.getString("key_photo_path", photoPath);
        }
        // 32 is SOFT_INPUT_ADJUST_PAN; setupProfileViews changes this to 16, ADJUST_RESIZE, for
        // the user's own profile.
        getWindow().setSoftInputMode(32);
        setContentView(R.layout.activity_edit_profile_new);
        this.keyboardHelper = KeyboardUtils.createFullScreenHandler(this);
        ButterKnife.bind(this);
        ((ProfileEditContract.ProfileEditPresenter) getPresenter()).initFromIntent(getIntent());
        // Runs after initFromIntent so that the user is available when the views are set up and
        // ownership is decided.
        subscribeEvents();
        ((ProfileEditContract.ProfileEditPresenter) getPresenter()).showUser();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Rebuilds the album strip each time the screen becomes visible again, for example after
        // returning from the album screen that onAlbumClick opens.
        refreshAlbum();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the camera output path across recreation so that request 2 in onActivityResult can
        // still locate the photo.
        outState.putString("key_photo_path", photoPath);
    }

    @Override
    protected void onPause() {
        // Hides the soft keyboard before the activity is paused.
        KeyboardUtils.hideKeyboardForActivity(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Releases the full-screen keyboard handler and the layout listener added in
        // setupInputListeners.
        this.keyboardHelper.detach();
        KeyboardUtils.detachKeyboardListener(this, this.keyboardLayoutListener);
        super.onDestroy();
    }

    /**
     * Public factory hook; createPresenter returns whatever this gives.
     */
    public ProfileEditContract.ProfileEditPresenter createEditProfilePresenter() {
        return new EditProfilePresenter();
    }

    /**
     * Creates loadingDialog first because both the observer below and later callbacks dismiss it.
     * The FooterHolder subscription is observed on the main thread, because it rebuilds
     * RecyclerViews, and is handed to addDisposable.
     */
    private void subscribeEvents() {
        this.loadingDialog = new ProgressDialogHelper(this);
        setupProfileViews();
        addDisposable(CacheManager.getInstance().observe(FooterHolder.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<FooterHolder>() {
            @Override
            public void accept(FooterHolder footerHolder) throws Exception {
                // Closes the loading dialog that reloadUserInfo or onDeleteConfirmClick opened
                // before the lists are redrawn.
                EditProfileActivity.this.loadingDialog.dismiss();
                // For the user's own profile, the lists come from UserManager's current user,
                // which is the same list handleItemOption indexes. Other profiles use the
                // presenter's user.
                if (EditProfileActivity.this.isSelfProfile) {
                    EditProfileActivity.this.refreshEducation(UserManager.instance.getCurrentUser());
                    EditProfileActivity.this.refreshCareer(UserManager.instance.getCurrentUser());
                    return;
                }
                EditProfileActivity editProfileActivity = EditProfileActivity.this;
                editProfileActivity.refreshEducation(((ProfileEditContract.ProfileEditPresenter) editProfileActivity.getPresenter()).getUser());
                editProfileActivity.refreshCareer(((ProfileEditContract.ProfileEditPresenter) editProfileActivity.getPresenter()).getUser());
            }
        }));
    }

    /**
     * Sets up the screen in one of two modes: editable with click handlers for the user's own
     * profile, or read-only with empty sections hidden. If the presenter has no user, nothing is
     * set up and no listeners are attached.
     */
    private void setupProfileViews() {
        if (((ProfileEditContract.ProfileEditPresenter) getPresenter()).getUser() == null) {
            return;
        }
        // Calls equals on the profile's userID, so that id must be non-null here.
        this.isSelfProfile = ((ProfileEditContract.ProfileEditPresenter) getPresenter()).getUser().userID.equals(UserManager.instance.getCurrentUserId());
        this.mScrollView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardUtils.hideKeyboardForActivity(EditProfileActivity.this);
            }
        });
        setSupportActionBar(this.mToolbar);
        this.mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditProfileActivity.this.finish();
            }
        });
        // Own profile: the rows become clickable, the avatar and done buttons become visible, and
        // the three text fields can be focused.
        if (this.isSelfProfile) {
            refreshEducation(UserManager.instance.getCurrentUser());
            refreshCareer(UserManager.instance.getCurrentUser());
            // 16 is SOFT_INPUT_ADJUST_RESIZE, replacing the pan mode set in onCreate.
            getWindow().setSoftInputMode(16);
            this.mGenderLayout.setClickable(true);
            this.mBirthdayLayout.setClickable(true);
            this.mMaritalStatusLayout.setClickable(true);
            this.mBtnReplaceAvatar.setVisibility(0);
            this.mBtnDone.setVisibility(0);
            enableEditing(this.mEtUsername);
            enableEditing(this.mEtDesc);
            enableEditing(this.mHometown);
            this.mToolbar.setTitle(R.string.user_title_activity_edit_profile);
            // One empty bean is shared by all four add buttons; it is created once per
            // setupProfileViews call.
            final AddProfileInfoBean addProfileInfoBean = new AddProfileInfoBean();
            this.mAddEducation.setOnClickListener(view -> onAddEducationClick(addProfileInfoBean, view));
            this.mBottomAddEducation.setOnClickListener(view -> onBottomAddEducationClick(addProfileInfoBean, view));
            this.mAddCareer.setOnClickListener(view -> onAddCareerClick(addProfileInfoBean, view));
            this.mBottomAddCareer.setOnClickListener(view -> onBottomAddCareerClick(addProfileInfoBean, view));
            this.mGenderLayout.setOnClickListener(view -> onGenderClick(view));
            this.mBirthdayLayout.setOnClickListener(view -> onBirthdayClick(view));
            this.mMaritalStatusLayout.setOnClickListener(view -> onMaritalStatusClick(view));
            this.mBtnReplaceAvatar.setOnClickListener(view -> onReplaceAvatarClick(view));
            this.mIvAvatar.setOnClickListener(view -> onAvatarClick(view));
            this.mBtnDone.setOnClickListener(view -> onDoneClick(view));
            this.mItemAlbum.setOnClickListener(view -> onAlbumClick(view));
            // Replaces any filters set in the layout with the single newline-stripping filter, so
            // the user name gets no length filter here.
            InputFilter[] inputFilterArr = {(charSequence, i, i2, spanned, i3, i4) -> filterUsernameNewlines(charSequence, i, i2, spanned, i3, i4)};
            this.mEtUsername.setFilters(inputFilterArr);
            return;
        }
        // Someone else's profile: the rows are not clickable, editing is off, and each row is
        // hidden when its value is empty.
        refreshEducation(((ProfileEditContract.ProfileEditPresenter) getPresenter()).getUser());
        refreshCareer(((ProfileEditContract.ProfileEditPresenter) getPresenter()).getUser());
        this.mGenderLayout.setClickable(false);
        this.mBirthdayLayout.setClickable(false);
        // The birthday row is hidden when there is no birthday or when isAgeInVisible is set;
        // otherwise it is shown.
        if (StringUtils.isEmpty(((ProfileEditContract.ProfileEditPresenter) getPresenter()).getUser().birthday) || ((ProfileEditContract.ProfileEditPresenter) getPresenter()).getUser().isAgeInVisible) {
            this.mBirthdayLayout.setVisibility(8);
        } else {
            this.mBirthdayLayout.setVisibility(0);
        }
        this.mMaritalStatusLayout.setClickable(false);
        this.mBtnReplaceAvatar.setVisibility(8);
        this.mBtnDone.setVisibility(8);
        disableEditing(this.mEtUsername);
        disableEditing(this.mEtDesc);
        disableEditing(this.mHometown);
        // A gender value of 0 or 3 hides the gender row; any other value shows it.
        if (((ProfileEditContract.ProfileEditPresenter) getPresenter()).getUser().gender == 0 || ((ProfileEditContract.ProfileEditPresenter) getPresenter()).getUser().gender == 3) {
            this.mGenderLayout.setVisibility(8);
        } else {
            this.mGenderLayout.setVisibility(0);
        }
        // A marital status of 0 or 8 hides the row; any other value shows it.
        if (((ProfileEditContract.ProfileEditPresenter) getPresenter()).getUser().maritalStatus == 0 || ((ProfileEditContract.ProfileEditPresenter) getPresenter()).getUser().maritalStatus == 8) {
            this.mMaritalStatusLayout.setVisibility(8);
        } else {
            this.mMaritalStatusLayout.setVisibility(0);
        }
        if (StringUtils.isEmpty(((ProfileEditContract.ProfileEditPresenter) getPresenter()).getUser().hometown)) {
            this.mHometownLayout.setVisibility(8);
        } else {
            this.mHometownLayout.setVisibility(0);
        }
        // The education and career sections are hidden when their list is null or empty.
        if (CollectionUtils2.isNullOrEmpty(((ProfileEditContract.ProfileEditPresenter) getPresenter()).getUser().education)) {
            this.mEducationLayout.setVisibility(8);
        } else {
            this.mEducationLayout.setVisibility(0);
        }
        if (CollectionUtils2.isNullOrEmpty(((ProfileEditContract.ProfileEditPresenter) getPresenter()).getUser().career)) {
            this.mCareerLayout.setVisibility(8);
        } else {
            this.mCareerLayout.setVisibility(0);
        }
        this.mToolbar.setTitle(R.string.user_title_activity_profile_info);
    }

    /**
     * Opens the add form with type 1 and request code 1003, which onActivityResult sends to
     * onEducationResult with editing set to false.
     */
    private void onAddEducationClick(AddProfileInfoBean addProfileInfoBean, View view) {
        AddProfileInfoActivity.Companion.launch(this, getString(R.string.user_text_education), 1, addProfileInfoBean, 1003);
    }

    private void onBottomAddEducationClick(AddProfileInfoBean addProfileInfoBean, View view) {
        AddProfileInfoActivity.Companion.launch(this, getString(R.string.user_text_education), 1, addProfileInfoBean, 1003);
    }

    /**
     * Opens the add form with type 2 and request code 1004, which onActivityResult sends to
     * onCareerResult with editing set to false.
     */
    private void onAddCareerClick(AddProfileInfoBean addProfileInfoBean, View view) {
        AddProfileInfoActivity.Companion.launch(this, getString(R.string.user_text_career), 2, addProfileInfoBean, 1004);
    }

    private void onBottomAddCareerClick(AddProfileInfoBean addProfileInfoBean, View view) {
        AddProfileInfoActivity.Companion.launch(this, getString(R.string.user_text_career), 2, addProfileInfoBean, 1004);
    }

    /**
     * The chosen label is written into mGenderTextView as text. saveProfile and savePendingProfile
     * later turn that text back into a code with GenderType.getGenderType, so the labels here and
     * the ones GenderType recognises must match.
     */
    private void onGenderClick(View view) {
        showOptionsDialog(new String[]{ResourceUtils.getString(R.string.profile_gender_male), ResourceUtils.getString(R.string.profile_gender_female), ResourceUtils.getString(R.string.profile_gender_secret)}, this.mGenderTextView);
    }

    private void onBirthdayClick(View view) {
        showBirthdayPicker();
    }

    /**
     * Eight marital-status labels. As with gender, only the chosen label text is stored, and
     * MaritalStatusType.getMaritalStatusType converts it back when the profile is compared or
     * saved.
     */
    private void onMaritalStatusClick(View view) {
        showOptionsDialog(new String[]{ResourceUtils.getString(R.string.profile_marital_status_single), ResourceUtils.getString(R.string.profile_marital_status_seeking_contacts), ResourceUtils.getString(R.string.profile_marital_status_in_relationship), ResourceUtils.getString(R.string.profile_marital_status_dngaged), ResourceUtils.getString(R.string.profile_marital_status_married), ResourceUtils.getString(R.string.profile_marital_status_divorced), ResourceUtils.getString(R.string.profile_marital_status_widowed), ResourceUtils.getString(R.string.profile_marital_status_secret)}, this.mMaritalStatus);
    }

    private void onReplaceAvatarClick(View view) {
        showAvatarPicker();
    }

    private void onAvatarClick(View view) {
        showAvatarPicker();
    }

    private void onDoneClick(View view) {
        onDoneAction();
    }

    /**
     * Opens the album of the presenter's user in the default mode; onStart redraws the preview
     * strip on return.
     */
    private void onAlbumClick(View view) {
        AlbumMode albumMode = AlbumMode.createDefault();
        ActivityJumpUtil.openAlbum(this, ((ProfileEditContract.ProfileEditPresenter) getPresenter()).getUser().userID, albumMode);
    }

    // Removes line breaks from the user name
    private static CharSequence filterUsernameNewlines(CharSequence charSequence, int i, int i2, Spanned spanned, int i3, int i4) {
        // This follows the InputFilter contract: returning "" drops the inserted text, a string
        // replaces it, and null keeps it unchanged. For example, pasting "ab\ncd" inserts "abcd",
        // while a single typed Enter inserts nothing.
        if (charSequence.equals("\n")) {
            return "";
        }
        if (charSequence.toString().contains("\n")) {
            return charSequence.toString().replaceAll("\\n", "");
        }
        return null;
    }

    /**
     * Runs from showUser after the fields have been filled, so the watchers below do not fire for
     * the text loaded from the profile. The hometown and description fields each get a length
     * counter that appears while typing or focused and disappears on blur or keyboard hide.
     */
    private void setupInputListeners() {
        // When the keyboard closes, both counters are hidden and the bottom padding that reserved
        // room for them is removed.
        this.keyboardLayoutListener = KeyboardUtils.attachKeyboardListenerToActivity(this, new KeyboardUtils.KeyboardHeightCallback() {
            @Override
            public void onKeyboardShown(int keyboardHeightPx) {
            }

            @Override
            public void onKeyboardHidden(int keyboardHeightPx) {
                EditProfileActivity.this.mHometownTextCount.setVisibility(8);
                EditProfileActivity.this.mDescTextCount.setVisibility(8);
                EditProfileActivity.this.mHometown.setPadding(0, 0, 0, 0);
                EditProfileActivity.this.mEtDesc.setPadding(0, 0, 0, 0);
            }
        });
        // The hometown field gets the newline-collapsing filter plus a LengthFilter of 50
        // characters.
        this.mHometown.setFilters(new InputFilter[]{(charSequence, i, i2, spanned, i3, i4) -> filterHometownNewlines(charSequence, i, i2, spanned, i3, i4), new InputFilter.LengthFilter(50)});
        this.mHometown.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Shows the keyboard on the hometown field before each text change.
                KeyboardUtils.showKeyboard(EditProfileActivity.this.mHometown);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // If the field is empty after trimming, the counter is hidden and its padding
                // reset instead of showing "0/50".
                if (StringUtils.isEmpty(EditProfileActivity.this.mHometown.getText().toString().trim())) {
                    EditProfileActivity.this.mHometownTextCount.setVisibility(8);
                    EditProfileActivity.this.mHometown.setPadding(0, 0, 0, 0);
                } else {
                    EditProfileActivity.this.updateHometownCount();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // Focus shows the counter, and losing focus hides it; see onHometownFocusChange.
        this.mHometown.setOnFocusChangeListener((view, z) -> onHometownFocusChange(view, z));
        // The description uses the same newline handling with a LengthFilter of 120 characters.
        this.mEtDesc.setFilters(new InputFilter[]{(charSequence, i, i2, spanned, i3, i4) -> filterDescNewlines(charSequence, i, i2, spanned, i3, i4), new InputFilter.LengthFilter(120)});
        this.mEtDesc.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Mirrors the hometown watcher: an empty trimmed text hides the counter and the
                // padding is reset; otherwise the counter is updated.
                if (StringUtils.isEmpty(EditProfileActivity.this.mEtDesc.getText().toString().trim())) {
                    EditProfileActivity.this.mDescTextCount.setVisibility(8);
                    try {
                        EditProfileActivity.this.mEtDesc.setPadding(0, 0, 0, 0);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                EditProfileActivity.this.updateDescCount();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }
        });
        this.mEtDesc.setOnFocusChangeListener((view, z) -> onDescFocusChange(view, z));
    }

    // Collapses consecutive line breaks into one
    private static CharSequence filterHometownNewlines(CharSequence charSequence, int i, int i2, Spanned spanned, int i3, int i4) {
        // i3 is the insertion start in the existing text. A lone "\n" typed right after an
        // existing "\n" is dropped, so Enter pressed twice yields one break. Pasted text with runs
        // of breaks, such as "a\n\n\nb", becomes "a\nb". Any other input is kept.
        if (i3 <= 0 || !charSequence.equals("\n") || !spanned.subSequence(i3 - 1, i3).toString().equals("\n")) {
            if (charSequence.toString().contains("\n\n")) {
                return charSequence.toString().replaceAll("\\n+", "\n");
            }
            return null;
        }
        return "";
    }

    /**
     * On focus, the counter is shown and the keyboard is raised by updateHometownCount. On blur,
     * the counter is hidden and the bottom padding is cleared.
     */
    private void onHometownFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            updateHometownCount();
            return;
        }
        this.mHometownTextCount.setVisibility(8);
        this.mHometown.setPadding(0, 0, 0, 0);
    }

    // Collapses consecutive line breaks into one
    private static CharSequence filterDescNewlines(CharSequence charSequence, int i, int i2, Spanned spanned, int i3, int i4) {
        // Same rule as filterHometownNewlines, applied to the description: a second consecutive
        // typed break is dropped and pasted runs are collapsed.
        if (i3 <= 0 || !charSequence.equals("\n") || !spanned.subSequence(i3 - 1, i3).toString().equals("\n")) {
            if (charSequence.toString().contains("\n\n")) {
                return charSequence.toString().replaceAll("\\n+", "\n");
            }
            return null;
        }
        return "";
    }

    /**
     * Same focus behaviour as onHometownFocusChange, applied to the description counter.
     */
    private void onDescFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            updateDescCount();
            return;
        }
        this.mDescTextCount.setVisibility(8);
        this.mEtDesc.setPadding(0, 0, 0, 0);
    }

    /**
     * The count uses trimmed length, so "  Oslo  " shows "4/50" even though the LengthFilter
     * counts all 8 characters. The 20dp bottom padding makes room for the counter under the text.
     */
    private void updateHometownCount() {
        this.mHometownTextCount.setText(this.mHometown.getText().toString().trim().length() + "/50");
        this.mHometownTextCount.setVisibility(0);
        this.mHometown.setPadding(0, 0, 0, ResourceUtils.dpToPx(20));
        KeyboardUtils.showKeyboard(this.mHometown);
        // The highlight colour appears only when the trimmed length is exactly 50, which the
        // LengthFilter makes the maximum.
        if (this.mHometown.getText().toString().trim().length() == 50) {
            this.mHometownTextCount.setTextColor(getResources().getColor(R.color.primary_classify_selected_color));
        } else {
            this.mHometownTextCount.setTextColor(getResources().getColor(R.color.text_title_color_secondary));
        }
    }

    /**
     * Same as updateHometownCount with a limit of 120; for example, 57 trimmed characters shows
     * "57/120".
     */
    private void updateDescCount() {
        this.mDescTextCount.setText(this.mEtDesc.getText().toString().trim().length() + "/120");
        this.mDescTextCount.setVisibility(0);
        this.mEtDesc.setPadding(0, 0, 0, ResourceUtils.dpToPx(20));
        KeyboardUtils.showKeyboard(this.mEtDesc);
        if (this.mEtDesc.getText().toString().trim().length() == 120) {
            this.mDescTextCount.setTextColor(getResources().getColor(R.color.primary_classify_selected_color));
        } else {
            this.mDescTextCount.setTextColor(getResources().getColor(R.color.text_title_color_secondary));
        }
    }

    /**
     * Does nothing for a null user. Otherwise it builds one row per non-null education entry, sets
     * the empty-state and add-button visibility, and attaches a fresh adapter with a click
     * listener. Null entries are skipped, so adapter positions match indices in
     * userModel.education only when the list has no nulls.
     */
    private void refreshEducation(UserModel userModel) {
        String str;
        if (userModel == null) {
            return;
        }
        this.educationAdapter = new EducationSectionBinder();
        ArrayList arrayList = new ArrayList();
        String string = "";
        if (userModel.education != null && !CollectionUtils2.isNullOrEmpty(userModel.education)) {
            for (int i = 0; i < userModel.education.size(); i++) {
                if (userModel.education.get(i) != null) {
                    if (userModel.education.get(i).school != null) {
                        str = userModel.education.get(i).school;
                    } else {
                        str = "";
                    }
                    String strFormatDate = StringUtils.formatDate(userModel.education.get(i).startTime);
                    String strFormatDate2 = StringUtils.formatDate(userModel.education.get(i).endTime);
                    // An empty formatted end date is shown as the "till now" string, so an
                    // open-ended entry reads "<start>--<till now text>".
                    if ("".equals(strFormatDate2)) {
                        strFormatDate2 = getString(R.string.user_text_till_now);
                    }
                    // For education, the school is the first argument and the second is always the
                    // empty string declared above.
                    arrayList.add(new EducationItem(str, string, strFormatDate + "--" + strFormatDate2));
                }
            }
        }
        // With no rows, mEducation is shown; with rows, it is hidden. mAddEducation is set GONE in
        // both cases.
        if (CollectionUtils2.isNullOrEmpty(arrayList)) {
            this.mEducation.setVisibility(0);
            this.mAddEducation.setVisibility(8);
        } else {
            this.mEducation.setVisibility(8);
            this.mAddEducation.setVisibility(8);
        }
        // The bottom add button appears only on the user's own profile with fewer than 10 entries;
        // at 10 or more it is hidden.
        if (arrayList.size() < 10 && this.isSelfProfile) {
            this.mBottomAddEducation.setVisibility(0);
        } else {
            this.mBottomAddEducation.setVisibility(8);
        }
        // The item list is passed to the new adapter before it is attached to the RecyclerView.
        this.educationAdapter.c(arrayList);
        this.mEducationRecycleView.setLayoutManager(new LinearLayoutManager(this));
        this.mEducationRecycleView.setNestedScrollingEnabled(false);
        this.mEducationRecycleView.setAdapter(this.educationAdapter);
        // Item taps go to onEducationItemClick, which ignores them on other users' profiles.
        this.educationAdapter.setListener(educationViewHolder -> onEducationItemClick(educationViewHolder));
    }

    /**
     * Offers edit and delete with section type 3; handleItemOption treats every type other than 4
     * as education.
     */
    private void onEducationItemClick(EducationItemBinder.EducationViewHolder educationViewHolder) {
        if (!this.isSelfProfile) {
            return;
        }
        String string = ResourceUtils.getString(R.string.album_edit);
        String string2 = ResourceUtils.getString(R.string.album_delete);
        String string3 = getString(R.string.user_text_education);
        showItemOptionsDialog(new String[]{string, string2}, 3, string3, educationViewHolder);
    }

    /**
     * Works like refreshEducation with career entries, with the same null-skip rule on positions
     * and the same 10-entry cap on the add button.
     */
    private void refreshCareer(UserModel userModel) {
        String str;
        if (userModel == null) {
            return;
        }
        this.careerAdapter = new EducationSectionBinder();
        ArrayList arrayList = new ArrayList();
        String string = "";
        if (userModel.career != null && !CollectionUtils2.isNullOrEmpty(userModel.career)) {
            for (int i = 0; i < userModel.career.size(); i++) {
                if (userModel.career.get(i) != null) {
                    if (userModel.career.get(i).careerCompany != null) {
                        str = userModel.career.get(i).careerCompany;
                    } else {
                        str = "";
                    }
                    // Reassigned for every entry, so a null position becomes "" rather than
                    // keeping the previous entry's value.
                    string = userModel.career.get(i).careerPosition != null ? userModel.career.get(i).careerPosition : "";
                    String strFormatDate = StringUtils.formatDate(userModel.career.get(i).startTime);
                    String strFormatDate2 = StringUtils.formatDate(userModel.career.get(i).endTime);
                    if ("".equals(strFormatDate2)) {
                        strFormatDate2 = getString(R.string.user_text_till_now);
                    }
                    // For career rows, the position is the first argument and the company the
                    // second, the reverse of how the education school is placed.
                    arrayList.add(new EducationItem(string, str, strFormatDate + "--" + strFormatDate2));
                }
            }
        }
        if (CollectionUtils2.isNullOrEmpty(arrayList)) {
            this.mCareer.setVisibility(0);
            this.mAddCareer.setVisibility(8);
        } else {
            this.mCareer.setVisibility(8);
            this.mAddCareer.setVisibility(8);
        }
        if (arrayList.size() < 10 && this.isSelfProfile) {
            this.mBottomAddCareer.setVisibility(0);
        } else {
            this.mBottomAddCareer.setVisibility(8);
        }
        this.careerAdapter.c(arrayList);
        this.mCareerRecycleView.setLayoutManager(new LinearLayoutManager(this));
        this.mCareerRecycleView.setNestedScrollingEnabled(false);
        this.mCareerRecycleView.setAdapter(this.careerAdapter);
        this.careerAdapter.setListener(educationViewHolder -> onCareerItemClick(educationViewHolder));
    }

    /**
     * Offers edit and delete with section type 4, which handleItemOption uses to pick the career
     * list and request codes.
     */
    private void onCareerItemClick(EducationItemBinder.EducationViewHolder educationViewHolder) {
        if (!this.isSelfProfile) {
            return;
        }
        String string = ResourceUtils.getString(R.string.album_edit);
        String string2 = ResourceUtils.getString(R.string.album_delete);
        String string3 = getString(R.string.user_text_career);
        showItemOptionsDialog(new String[]{string, string2}, 4, string3, educationViewHolder);
    }

    /**
     * The current text stays visible, but the field cannot take focus or show a cursor, so it is
     * read-only.
     */
    private static void disableEditing(EditText editText) {
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);
        editText.setCursorVisible(false);
    }

    private static void enableEditing(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.setCursorVisible(true);
    }

    /**
     * Opens the bottom sheet with a date picker, a confirm label and the age-visibility checkbox.
     * The picked value is kept only in birthdayString until confirm copies it into mBirthdayView;
     * the profile itself is saved later from that view.
     */
    private void showBirthdayPicker() {
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        bottomSheetDialog.setContentView(R.layout.dialog_birthday_time_choose);
        bottomSheetDialog.show();
        DatePicker datePicker = (DatePicker) bottomSheetDialog.findViewById(R.id.date_picker);
        this.birthdayPickerTextView = (TextView) bottomSheetDialog.findViewById(R.id.tv_birthday);
        this.ageVisibleCheckBox = (CheckBox) bottomSheetDialog.findViewById(R.id.cb_edit_profile_birthday_visiable);
        this.birthdayPickerTextView.setOnClickListener(view -> onBirthdayConfirmClick(bottomSheetDialog, view));
        datePicker.setOnDateChangedListener(this);
        // The checkbox starts from the user's current isAgeInVisible flag, so it appears checked
        // when the age is hidden.
        this.ageVisibleCheckBox.setChecked(((ProfileEditContract.ProfileEditPresenter) getPresenter()).getUser().isAgeInVisible);
        this.ageVisibleCheckBox.setOnClickListener(view -> onAgeVisibleClick(view));
        try {
            KeyboardUtils.hideKeyboardForActivity(this);
            // Seeds birthdayString from the picker's current value, so confirming without
            // scrolling still yields a date. The +1 converts the picker's month: a month of 2 and
            // a day of 7 give "3.7".
            this.birthdayString = (datePicker.getMonth() + 1) + "." + datePicker.getDayOfMonth();
        } catch (Exception e) {
            LogUtils.verbose("EditProfileActivity", "Exception:" + e.getMessage());
        }
    }

    /**
     * Dismisses the sheet and, when a date string exists, writes it with its constellation, for
     * example "3.7" followed by a space and the text from ConstellationUtils.
     */
    private void onBirthdayConfirmClick(BottomSheetDialog bottomSheetDialog, View view) {
        if (bottomSheetDialog != null) {
            bottomSheetDialog.dismiss();
        }
        if (!StringUtils.isEmpty(this.birthdayString)) {
            this.mBirthdayView.setText(String.format("%s %s", this.birthdayString, ConstellationUtils.getConstellationByDotDate(this.birthdayString)));
        }
    }

    /**
     * Sends the checkbox state to the presenter at once, separately from the main save.
     * setInvisibleState or showMessage reports the result and closes loadingDialog.
     */
    private void onAgeVisibleClick(View view) {
        this.loadingDialog.show();
        ((ProfileEditContract.ProfileEditPresenter) getPresenter()).setInvisible(this.ageVisibleCheckBox.isChecked());
    }

    /**
     * Builds a list dialog whose item click writes the label into textView. An existing
     * choiceDialog is reused, and the show step is skipped while it is already showing.
     */
    private void showOptionsDialog(String[] strArr, final TextView textView) {
        KeyboardUtils.hideKeyboardForActivity(this);
        STBaseDialogView dialogView = new STBaseDialogView.Builder(this).titleEnable(false).listAdapter(new ListItemAdapter(strArr, this)).onItemClickListener((adapterView, view, i, j) -> onChoiceItemClick(textView, strArr, adapterView, view, i, j)).build();
        if (this.choiceDialog == null) {
            this.choiceDialog = DialogUtilsKt.createViewDialogWithListener(this, dialogView, true, null);
        }
        AlertDialog dVar = this.choiceDialog;
        // Attaches the dismiss listener just before showing, so choiceDialog is set to null
        // however the dialog closes.
        if (dVar != null && !dVar.isShowing()) {
            this.choiceDialog.setOnDismissListener(dialogInterface -> onChoiceDialogDismiss(dialogInterface));
            this.choiceDialog.show();
        }
    }

    /**
     * Writes the tapped label into the target view, then dismisses the dialog and clears the field
     * so the next open builds a new one.
     */
    private void onChoiceItemClick(TextView textView, String[] strArr, AdapterView adapterView, View view, int i, long j) {
        textView.setText(strArr[i]);
        LogUtils.warn("EditProfileActivity", "mChoiceDialog.dismiss()");
        AlertDialog dVar = this.choiceDialog;
        if (dVar != null) {
            dVar.dismiss();
            this.choiceDialog = null;
            LogUtils.warn("EditProfileActivity", "mChoiceDialog.dismiss() mChoiceDialog != null");
        }
    }

    private void onChoiceDialogDismiss(DialogInterface dialogInterface) {
        this.choiceDialog = null;
    }

    /**
     * Unlike showOptionsDialog, this always builds a new dialog, capturing the section type, title
     * and tapped holder for the click handler.
     */
    private void showItemOptionsDialog(String[] items, final int type, final String title, EducationItemBinder.EducationViewHolder holder) {
        KeyboardUtils.hideKeyboardForActivity(this);
        STBaseDialogView dialogViewBuild = new STBaseDialogView.Builder(this).titleEnable(false).listAdapter(new ListItemAdapter(items, this)).onItemClickListener((adapterView, view, i, j) -> onItemOptionClick(items, type, title, holder, adapterView, view, i, j)).build();
        this.itemOptionsDialog = DialogUtilsKt.createViewDialogWithListener(this, dialogViewBuild, true, null);
        AlertDialog dVar = this.itemOptionsDialog;
        if (dVar != null) {
            dVar.setOnDismissListener(dialogInterface -> onItemOptionsDialogDismiss(dialogInterface));
            this.itemOptionsDialog.show();
        }
    }

    /**
     * Converts the tap into the option label and the row's adapter position, which
     * handleItemOption uses as an index into the current user's list.
     */
    private void onItemOptionClick(String[] strArr, int i, String str, EducationItemBinder.EducationViewHolder educationViewHolder, AdapterView adapterView, View view, int i2, long j) {
        handleItemOption(strArr[i2], i, str, educationViewHolder.getAdapterPosition());
    }

    private void onItemOptionsDialogDismiss(DialogInterface dialogInterface) {
        this.itemOptionsDialog = null;
    }

    /**
     * Decides between edit and delete by comparing the label with the album_edit and album_delete
     * strings. Section type 4 uses the current user's career list; any other type uses the
     * education list. Edit fills a bean and opens the form, and delete asks for confirmation. The
     * options dialog is dismissed in every case.
     */
    private void handleItemOption(String item, int sectionType, String title, int pos) {
        String end;
        AddProfileInfoBean addProfileInfoBean = new AddProfileInfoBean(Parcel.obtain());
        if (item.equals(getString(R.string.album_edit))) {
            if (sectionType == 4) {
                // Indexes UserManager's current user by adapter position, so pos must be within
                // that list; refreshCareer drew the rows from the same source on the user's own
                // profile.
                this.selectedCareer = UserManager.instance.getCurrentUser().career.get(pos);
                addProfileInfoBean.index = "" + this.selectedCareer.infoId;
                addProfileInfoBean.name = this.selectedCareer.careerCompany;
                addProfileInfoBean.position = this.selectedCareer.careerPosition;
                addProfileInfoBean.date_start = this.selectedCareer.startTime;
                // An empty end time is sent to the form as the "till now" string rather than as an
                // empty value.
                if (StringUtils.isEmpty(this.selectedCareer.endTime)) {
                    end = getString(R.string.user_text_till_now);
                } else {
                    end = this.selectedCareer.endTime;
                }
                addProfileInfoBean.date_end = end;
                // Request code 1002 marks a career edit; onActivityResult sends it to
                // onCareerResult with editing set to true.
                AddProfileInfoActivity.Companion.launch(this, title, sectionType, addProfileInfoBean, 1002);
            } else {
                this.selectedEducation = UserManager.instance.getCurrentUser().education.get(pos);
                addProfileInfoBean.index = "" + this.selectedEducation.infoId;
                addProfileInfoBean.name = this.selectedEducation.school;
                addProfileInfoBean.date_start = this.selectedEducation.startTime;
                addProfileInfoBean.date_end = StringUtils.isEmpty(this.selectedEducation.endTime) ? getString(R.string.user_text_till_now) : this.selectedEducation.endTime;
                // Request code 1001 marks an education edit; onActivityResult sends it to
                // onEducationResult with editing set to true.
                AddProfileInfoActivity.Companion.launch(this, title, sectionType, addProfileInfoBean, 1001);
            }
        } else if (item.equals(getString(R.string.album_delete))) {
            if (sectionType == 4) {
                this.selectedCareer = UserManager.instance.getCurrentUser().career.get(pos);
                addProfileInfoBean.index = "" + this.selectedCareer.infoId;
                // For deletion only the entry id is put into the bean before the confirmation
                // dialog is shown.
                showDeleteConfirmDialog(sectionType, addProfileInfoBean);
            } else {
                this.selectedEducation = UserManager.instance.getCurrentUser().education.get(pos);
                addProfileInfoBean.index = "" + this.selectedEducation.infoId;
                showDeleteConfirmDialog(sectionType, addProfileInfoBean);
            }
        }
        AlertDialog dVar = this.itemOptionsDialog;
        if (dVar != null) {
            dVar.dismiss();
        }
    }

    /**
     * Every exit through finish, including the toolbar back arrow and showError, passes through
     * this check. Only the user's own profile with changes shows the discard prompt; other paths
     * close at once. Paths that must close unconditionally call super.finish.
     */
    @Override
    public void finish() {
        if (saveProfile() && this.isSelfProfile) {
            showExitConfirmDialog();
        } else {
            super.finish();
        }
    }

    /**
     * With no changes, the screen closes at once; otherwise the fields are sent to the presenter
     * and onSaveSuccess closes the screen later.
     */
    private void onDoneAction() {
        if (!saveProfile()) {
            super.finish();
        } else {
            savePendingProfile();
        }
    }

    /**
     * The discard button closes the screen through super.finish, and cancel just dismisses the
     * dialog. The dialog is shown only while the activity is still active.
     */
    private void showExitConfirmDialog() {
        AlertDialog dialogCreateFullDialog = DialogUtilsKt.createFullDialog(this, null, getResources().getString(R.string.user_tip_edit_profile_exit_dialog_content), getResources().getString(R.string.user_text_discard), (dialogInterface, i) -> onDiscardClick(dialogInterface, i), getResources().getString(R.string.user_text_cancel), (dialogInterface, i) -> dialogInterface.dismiss(), null);
        if (dialogCreateFullDialog != null && ActivityUtils.isActive(this)) {
            dialogCreateFullDialog.show();
        }
    }

    private void onDiscardClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        super.finish();
    }

    /**
     * OK runs onDeleteConfirmClick with the type and bean captured here; cancel only dismisses the
     * dialog.
     */
    private void showDeleteConfirmDialog(final int type, final AddProfileInfoBean bean) {
        AlertDialog dialogCreateFullDialog = DialogUtilsKt.createFullDialog(this, null, getResources().getString(R.string.user_tip_delete_dialog_content), getResources().getString(R.string.OK), (dialogInterface, i) -> onDeleteConfirmClick(type, bean, dialogInterface, i), getResources().getString(R.string.user_text_cancel), (dialogInterface, i) -> dialogInterface.dismiss(), null);
        if (dialogCreateFullDialog != null && ActivityUtils.isActive(this)) {
            dialogCreateFullDialog.show();
        }
    }

    /**
     * Shows loadingDialog, then calls updateProfileInfo for type 4 or saveProfileInfo for other
     * types, passing the bean that carries the entry id.
     */
    private void onDeleteConfirmClick(int i, AddProfileInfoBean addProfileInfoBean, DialogInterface dialogInterface, int i2) {
        dialogInterface.dismiss();
        this.loadingDialog.show();
        if (i == 4) {
            ((ProfileEditContract.ProfileEditPresenter) getPresenter()).updateProfileInfo(addProfileInfoBean);
        } else {
            ((ProfileEditContract.ProfileEditPresenter) getPresenter()).saveProfileInfo(addProfileInfoBean);
        }
    }

    /**
     * Despite its name, this saves nothing: it returns the presenter's isProfileChanged answer for
     * the current field values, or false when there is no user. Gender and marital status are
     * converted from their displayed labels.
     */
    private boolean saveProfile() {
        if (((ProfileEditContract.ProfileEditPresenter) getPresenter()).getUser() == null) {
            return false;
        }
        // Runs first so birthdayParam reflects the current birthday text rather than an earlier
        // value.
        parseBirthday();
        return ((ProfileEditContract.ProfileEditPresenter) getPresenter()).isProfileChanged(this.mEtUsername.getText().toString().trim(), ((ProfileEditContract.ProfileEditPresenter) getPresenter()).getUser().userID, this.mEtDesc.getText().toString().trim(), GenderType.Companion.getGenderType(this.mGenderTextView.getText().toString().trim()), this.birthdayParam, MaritalStatusType.Companion.getMaritalStatusType(this.mMaritalStatus.getText().toString().trim()), this.mHometown.getText().toString().trim());
    }

    /**
     * Shows loadingDialog, reads the same fields as saveProfile, refreshes birthdayParam and hands
     * everything to presenter.saveProfile; onSaveSuccess or an error callback follows.
     */
    private void savePendingProfile() {
        this.loadingDialog.show();
        String strTrim = this.mEtUsername.getText().toString().trim();
        String strTrim2 = this.mEtDesc.getText().toString().trim();
        int genderType = GenderType.Companion.getGenderType(this.mGenderTextView.getText().toString().trim());
        parseBirthday();
        ((ProfileEditContract.ProfileEditPresenter) getPresenter()).saveProfile(strTrim, strTrim2, genderType, this.birthdayParam, MaritalStatusType.Companion.getMaritalStatusType(this.mMaritalStatus.getText().toString()), this.mHometown.getText().toString().trim());
    }

    // Turns the displayed "M.D sign" birthday text into a zero-padded "MMDD" value
    private void parseBirthday() {
        // With no view or text, birthdayParam keeps its previous value.
        TextView textView = this.mBirthdayView;
        if (textView == null || textView.getText() == null) {
            Log.e("EditProfileActivity", "mBirthdayView value is null.");
            return;
        }
        this.birthdayParam = this.mBirthdayView.getText().toString().trim();
        if (!StringUtils.isEmpty(this.birthdayParam)) {
            try {
                // Worked example: "3.7 <sign>" becomes "3.7" after the space split, then "3" and
                // "7" after the dot split, then "0307" after padding. A two-digit part such as
                // "12" is left as it is.
                this.birthdayParam = this.birthdayParam.split(" ")[0];
                String[] strArrSplit = this.birthdayParam.split("\\.");
                String str = strArrSplit[0];
                String str2 = strArrSplit[1];
                if (str.length() == 1) {
                    str = "0" + str;
                }
                if (str2.length() == 1) {
                    str2 = "0" + str2;
                }
                this.birthdayParam = str + str2;
            } catch (Exception e) {
                LogUtils.verbose(e.getMessage());
            }
        }
    }

    /**
     * Calls super.finish so that the unsaved-changes check in finish is skipped after a successful
     * save.
     */
    @Override
    public void onSaveSuccess() {
        this.loadingDialog.dismiss();
        // -1 is RESULT_OK, telling the caller the profile was saved.
        setResult(-1);
        super.finish();
    }

    /**
     * The age-visibility change succeeded; emitting UserChangedEvent lets other screens pick up
     * the current user.
     */
    @Override
    public void setInvisibleState(boolean isAgeVisible) {
        this.loadingDialog.dismiss();
        CacheManager.getInstance().emit(new UserChangedEvent(UserManager.instance.getCurrentUser()));
    }

    /**
     * Called when a request fails with a message. Because the click already toggled the checkbox,
     * it is flipped back and a toast is shown. This needs ageVisibleCheckBox to have been created
     * by showBirthdayPicker.
     */
    @Override
    public void showMessage(String msg) {
        this.loadingDialog.dismiss();
        CheckBox checkBox = this.ageVisibleCheckBox;
        checkBox.setChecked(!checkBox.isChecked());
        CommonUtils.showToast(this, msg);
    }

    /**
     * An education or career entry was added; this refreshes like an edit.
     */
    @Override
    public void onProfileAdded() {
        reloadUserInfo();
    }

    @Override
    public void onInfoUpdated() {
        reloadUserInfo();
    }

    /**
     * Shows loadingDialog and emits UserChangedEvent; the FooterHolder observer in subscribeEvents
     * dismisses the dialog after redrawing the lists.
     */
    private void reloadUserInfo() {
        this.loadingDialog.show();
        CacheManager.getInstance().emit(new UserChangedEvent(UserManager.instance.getCurrentUser()));
    }

    /**
     * Fills every field from the user, then attaches the input listeners. A null user leaves the
     * screen unfilled and skips setupInputListeners.
     */
    @Override
    public void showUser(UserModel user) {
        LogUtils.warn("show user");
        if (user == null) {
            return;
        }
        GlideSdk.with(this).load(user.avatar).dontTransform().into(this.mIvAvatar);
        // Wraps the name when it starts right-to-left, so it displays correctly in the field.
        this.mEtUsername.setText(ResourceUtils.wrapIfRtlStart((CharSequence) user.stageName));
        this.mGenderTextView.setText(GenderType.Companion.getGenderTypeString(Integer.valueOf(user.gender)));
        // With no birthday, mBirthdayView keeps its layout text, which parseBirthday will read on
        // save.
        if (!StringUtils.isEmpty(user.birthday)) {
            String strFormatBirthday = StringUtils.formatBirthday(user.birthday);
            this.mBirthdayView.setText(String.format("%s %s", strFormatBirthday, ConstellationUtils.getConstellationByDotDate(strFormatBirthday)));
        }
        this.mMaritalStatus.setText(MaritalStatusType.Companion.getMaritalStatusString(Integer.valueOf(user.maritalStatus)));
        this.mHometown.setText(user.hometown);
        this.mEtDesc.setText(user.signature);
        this.mSidTextView.setText(String.valueOf(user.sid));
        // Must come after the setText calls above, so the watchers and filters do not react to the
        // loaded values.
        setupInputListeners();
    }

    @Override
    public void showErrorRes(int msgRes) {
        // Logs the resolved message, closes loadingDialog and shows the resource as a toast.
        LogUtils.warn("fail msg=" + getResources().getString(msgRes));
        this.loadingDialog.dismiss();
        CommonUtils.showToast(this, msgRes);
    }

    @Override
    public void showWarning(String msg) {
        this.loadingDialog.dismiss();
        CommonUtils.showToast(this, msg);
    }

    /**
     * Result of handleCropResult: the loading dialog is closed and the new bitmap shown at once.
     */
    @Override
    public void showAvatar(Bitmap bitmap) {
        this.loadingDialog.dismiss();
        this.mIvAvatar.setImageBitmap(bitmap);
    }

    /**
     * Goes through the overridden finish, so the user's own profile with changes may still show
     * the discard prompt.
     */
    @Override
    public void showError(String msg) {
        finish();
    }

    /**
     * Only the camera and gallery actions are handled; the three album and video callbacks do
     * nothing.
     */
    private void showAvatarPicker() {
        new AlertDialogBuilder(this, getResources().getString(R.string.change_my_profile_photo), new AlertDialogBuilder.DialogActionListener() {
            @Override
            public void takePhoto() {
                // The returned path is kept so that request code 2 can locate the captured file
                // afterwards.
                EditProfileActivity.photoPath = ImageUtils.openCamera(EditProfileActivity.this);
            }

            @Override
            public void chooseFromLibrary() {
                ImageUtils.pickImageFromGallery(EditProfileActivity.this);
            }

            @Override
            public void chooseFromAlbum() {
            }

            @Override
            public void chooseBackAlbumCover() {
            }

            @Override
            public void chooseBackVideoFrame() {
            }
        });
    }

    /**
     * Only RESULT_OK (-1) results are handled. Codes 1 and 2 feed the image URI into the CropImage
     * builder, 203 hands the crop result to the presenter, and 1001 to 1004 reload the user after
     * the add/edit form.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == -1) {
            // Request 1 takes the picked image URI from the result intent; a missing intent is
            // logged and a missing URI is ignored.
            if (requestCode == 1) {
                if (data != null) {
                    Uri data2 = data.getData();
                    if (data2 != null) {
                        // The (1, 1) and (640, 640) arguments are passed through the CropImage
                        // builder chain unchanged.
                        CropImage.activity(data2).f(1, 1).d(640, 640).f(this);
                        return;
                    }
                    return;
                }
                LogUtils.warn("get gallery photo failed");
                return;
            }
            // Request 2 takes no data from the intent; it rebuilds the URI from the static
            // photoPath that takePhoto stored.
            if (requestCode == 2) {
                LogUtils.warn("get photo result");
                Uri fileUri = FileUtils.getFileUri(photoPath);
                if (fileUri != null) {
                    CropImage.activity(fileUri).f(1, 1).d(640, 640).f(this);
                    return;
                }
                return;
            }
            // Any code other than 203 goes through the switch; 203 falls through to the crop
            // handling below.
            if (requestCode != 203) {
                switch (requestCode) {
                    // Codes 1001 and 1002 are edits, 1003 and 1004 are adds. Each needs a non-null
                    // result intent, and all four end in reloadUserInfo.
                    case 1001:
                        if (data != null) {
                            onEducationResult(data, true);
                            return;
                        }
                        return;
                    case 1002:
                        if (data != null) {
                            onCareerResult(data, true);
                            return;
                        }
                        return;
                    case 1003:
                        if (data != null) {
                            onEducationResult(data, false);
                            return;
                        }
                        return;
                    case 1004:
                        if (data != null) {
                            onCareerResult(data, false);
                            return;
                        }
                        return;
                    default:
                        return;
                }
            }
            // 203: result of the crop screen
            if (data != null) {
                // loadingDialog stays open until showAvatar or an error callback dismisses it.
                this.loadingDialog.show(false, false);
                ((ProfileEditContract.ProfileEditPresenter) getPresenter()).handleCropResult(data);
            }
        }
    }

    /**
     * Both arguments are unused; every add or edit simply reloads the user.
     */
    private void onEducationResult(Intent data, boolean editing) {
        reloadUserInfo();
    }

    private void onCareerResult(Intent data, boolean editing) {
        reloadUserInfo();
    }

    /**
     * Posting to mVgAlbum defers the build until after layout, so getWidth in buildAlbumPreview
     * returns a measured width.
     */
    private void refreshAlbum() {
        this.mVgAlbum.post(() -> buildAlbumPreview());
    }

    /**
     * Draws as many 30dp thumbnails as fit in the strip, taken in album order.
     */
    private void buildAlbumPreview() {
        UserAlbum album = ((ProfileEditContract.ProfileEditPresenter) getPresenter()).getAlbum();
        // With no photos, the strip becomes INVISIBLE (4), keeping its space, and the choose-album
        // button is shown.
        if (album == null || album.photos == null || album.photos.size() <= 0) {
            this.mVgAlbum.setVisibility(4);
            this.mBtnCHooseAlbum.setVisibility(0);
            return;
        }
        this.mVgAlbum.setVisibility(0);
        this.mBtnCHooseAlbum.setVisibility(8);
        // Each thumbnail takes a 35dp slot: a 30dp square plus a 5dp right margin.
        int iDpToPx = DimenUtils.dpToPx(35.0f);
        int iDpToPx2 = DimenUtils.dpToPx(30.0f);
        int iDpToPx3 = DimenUtils.dpToPx(5.0f);
        // Worked example: a strip 280dp wide fits 280 / 35 = 8 slots, so 8 thumbnails are drawn
        // even if the album has 20 photos. Integer division drops any partial slot.
        int width = this.mVgAlbum.getWidth() / iDpToPx;
        // Clears earlier thumbnails so that repeated onStart calls do not stack duplicates.
        this.mVgAlbum.removeAllViews();
        int iMin = Math.min(album.photos.size(), width);
        for (int i = 0; i < iMin; i++) {
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(iDpToPx2, iDpToPx2);
            layoutParams.rightMargin = iDpToPx3;
            imageView.setLayoutParams(layoutParams);
            if (!ActivityUtils.isContextActive(this)) {
                GlideSdk.with(this).load(album.photos.get(i).cloudUrl).centerCrop().into(imageView);
            }
            this.mVgAlbum.addView(imageView);
        }
    }

    /**
     * Stores the picker's value as month-dot-day, adding 1 to the month exactly as
     * showBirthdayPicker does, so both produce the same format.
     */
    @Override
    public void onDateChanged(DatePicker view, int monthOfYear, int dayOfMonth) {
        this.birthdayString = (monthOfYear + 1) + "." + dayOfMonth;
        LogUtils.warn("mBirthdayString:" + this.birthdayString);
    }

    /**
     * Returns the fixed page name "profile_info".
     */
    @Override
    public String getPageName() {
        return "profile_info";
    }
}
