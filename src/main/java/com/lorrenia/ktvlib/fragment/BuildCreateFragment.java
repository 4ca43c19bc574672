/*
 * Hosts the room-creation form. It gathers a cover image, name, join rule, sing rule, content
 * language and room mode into one BaseRoomBean, then hands that bean and the cropped cover path to
 * the presenter when the title bar's right button is tapped. onCreate sets the bean's defaults and
 * subscribes to language events before any view exists. onViewCreated then binds the views through
 * ButterKnife and shows those defaults, so the bean must already be set up by then. The camera,
 * gallery, crop and name-edit screens each return through onActivityResult. The presenter answers
 * through onRoomCreated or onCreateError, and success opens the new room and finishes the host
 * activity.
 */
package com.lorrenia.ktvlib.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.theartofdev.edmodo.cropper.CropImage;
import com.lorrenia.common.view.dialog.AlertDialogBuilder;
import com.lorrenia.framework.base.BaseFragment3;
import com.lorrenia.framework.base.PresenterOwner;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.log.model.LogRecordBean;
import com.lorrenia.framework.log.params.LogRecordSource;
import com.lorrenia.framework.prefs.AppPreferences2;
import com.lorrenia.framework.utils.ActivityUtils;
import com.lorrenia.framework.utils.FileUtils;
import com.lorrenia.framework.utils.ImageUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.glidesdk.GlideSdk;
import com.lorrenia.ktvlib.ActivityJumpUtil;
import com.lorrenia.ktvlib.R;
import com.lorrenia.ktvlib.comment2.RoomJoinContract;
import com.lorrenia.ktvlib.presenter.RoomPresenter2;
import com.lorrenia.quasato.general.jump.DialogUtilsKt;
import com.lorrenia.quasato.general.language.ContentLanguageChangeForKTVEvent;
import com.lorrenia.quasato.general.language.ContentLanguageKt;
import com.lorrenia.quasato.general.publish.ClipImageActivity;
import com.lorrenia.quasato.ktv.bean.BaseRoomBean;
import com.lorrenia.quasato.ktv.bean.JoinRule;
import com.lorrenia.quasato.ktv.bean.LocalContentLanguageBean;
import com.lorrenia.quasato.ktv.bean.RoomBean;
import com.lorrenia.quasato.ktv.bean.SingRule;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.model.UserModel;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class BuildCreateFragment extends BaseFragment3
        implements LogRecordSource, RoomJoinContract.Presenter {
  @BindView(R.id.back_iv)
  ImageView mImgBackward;
  @BindView(R.id.search_iv)
  ImageView mImgSearch;
  @BindView(R.id.right_tv)
  TextView mTxtRight;
  @BindView(R.id.title_tv)
  TextView mTxtTitle;
  @BindView(R.id.img_cover)
  ImageView mImgCover;
  @BindView(R.id.img_renew)
  ImageView mImgRenew;
  @BindView(R.id.lyt_cover)
  View mLytCover;
  @BindView(R.id.lyt_name)
  View mLytName;
  @BindView(R.id.txt_name)
  TextView mTxtName;
  @BindView(R.id.lyt_joinrule)
  View mLytJoinRule;
  @BindView(R.id.txt_joinrule)
  TextView mTxtJoinRule;
  @BindView(R.id.lyt_singrule)
  View mLytSingRule;
  @BindView(R.id.txt_singrule)
  TextView mTxtSingRule;
  @BindView(R.id.txt_lanaguage_text)
  TextView mTxtLanguage;
  @BindView(R.id.lyt_room_mode)
  View mLytRoomMode;
  @BindView(R.id.txt_room_mode_type)
  TextView mTxtRoomModeType;

  /**
   * Path returned when the camera is opened; the camera branch of onActivityResult reads it
   * instead of the result intent to feed the cropper.
   */
  private String cameraPhotoPath;
  /**
   * Display labels for SingRule, indexed by enum ordinal; loaded in onCreate so onViewCreated and
   * onSingRuleSelected can both use them.
   */
  private String[] singRuleOptions;
  private LocalContentLanguageBean languageBean;
  /**
   * Collects every choice made on this screen and is the object passed to createRoom; it exists
   * from construction so onCreate can set defaults on it.
   */
  private BaseRoomBean roomBean = new BaseRoomBean();
  /**
   * Local path of the cropped cover; clickRight blocks creation when it is empty or its file is
   * gone.
   */
  private String coverPath;
  /**
   * Set only from the name editor result; the exit dialog checks this field, while clickRight
   * checks the shown text.
   */
  private String roomName;

  /**
   * Created lazily by getPresenter and destroyed in onStop.
   */
  private RoomJoinContract.View2 presenter;

  /**
   * Gives the base class the lazily created presenter.
   */
  @Override
  public PresenterOwner providePresenter() {
    return getPresenter();
  }

  /**
   * Casts the incoming object to View2, so any other type throws ClassCastException.
   */
  @Override
  public void setPresenter(Object presenter) {
    bindPresenter((RoomJoinContract.View2) presenter);
  }

  /**
   * The arguments bundle is empty; all setup happens in onCreate.
   */
  public static BuildCreateFragment newInstance() {

    Bundle args = new Bundle();

    BuildCreateFragment fragment = new BuildCreateFragment();
    fragment.setArguments(args);
    return fragment;
  }


  /**
   * Builds a RoomPresenter2 tied to this fragment on first use and returns that same instance on
   * every later call, so all callers share one presenter.
   */
  public RoomJoinContract.View2 getPresenter() {
    if (presenter == null) {
      presenter = new RoomPresenter2(this);
    }
    return presenter;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // These defaults must be set before onViewCreated, which indexes the label arrays by their
    // ordinals.
    roomBean.joinRule = JoinRule.ANYONE;
    roomBean.singRule = SingRule.ANYONE;
    // 0: solo mode, 1: multi mode
    roomBean.roomMode = 0;
    singRuleOptions = getResources().getStringArray(R.array.party_room_limit_whocansing);
    languageBean = new LocalContentLanguageBean();

    // follow content language changes
    observeLanguage();
  }

  @Nullable
  @Override
  public View onCreateView(
          @NonNull LayoutInflater inflater,
          @Nullable ViewGroup container,
          @Nullable Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragment_ktv_build_create, container, false);
    return v;
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    ButterKnife.bind(this, view);
    mImgSearch.setVisibility(View.INVISIBLE);
    mTxtRight.setVisibility(View.VISIBLE);
    mTxtRight.setText(R.string.DONE);
    mTxtRight.setTextColor(ResourceUtils.getColor2(R.color.control_tray_control));
    mTxtTitle.setText(R.string.party_room_title_createroom);
    mTxtRoomModeType.setText(R.string.party_room_info_room_mode_type_solo);
    // The join rule label is looked up by ordinal in the family variant of the options array.
    String[] joinruleOptions =
            getResources().getStringArray(R.array.party_room_limit_whocanjoin_with_family);
    mTxtJoinRule.setText(joinruleOptions[roomBean.joinRule.ordinal()]);
    mTxtSingRule.setText(singRuleOptions[roomBean.singRule.ordinal()]);
    initLanguage();
  }

  @Override
  public String getSource2() {
    return "party_room";
  }

  @Override
  public void onUserVisibilityChanged(boolean isVisibleToUser) {
  }

  @Override
  public String getPage() {
    return "create_room";
  }

  /**
   * Preselects the language that matches the device locale. If the language bean maps that code to
   * no name, the label and the bean's code stay unchanged. The stored code is mapped back from the
   * name, not copied from the raw locale code.
   */
  private void initLanguage() {
    String code = Locale.getDefault().getLanguage();
    String language = languageBean.getLanguageFromCode(code);
    if (!TextUtils.isEmpty(language)) {
      mTxtLanguage.setText(language);
      roomBean.languageCode = languageBean.getLanguageCode(language);
    }
  }

  /**
   * Registered through addDisposable so the subscription ends with the fragment's disposables;
   * events arrive on the main thread because the handler updates a TextView.
   */
  private void observeLanguage() {
    addDisposable(
            CacheManager.getInstance()
                    .observe(ContentLanguageChangeForKTVEvent.class)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            contentLanguageChangeEvent -> {
                              onLanguageLoaded(contentLanguageChangeEvent);
                            }));
  }


  /**
   * Runs on the main thread for each ContentLanguageChangeForKTVEvent posted while this fragment's
   * disposables are alive, including ones raised by the language dialog opened from clickLanguage.
   */
  private void onLanguageLoaded(ContentLanguageChangeForKTVEvent event) throws Exception {
    if (!TextUtils.isEmpty(event.getLanguageCode())) {
      String language = languageBean.getLanguageFromCode(event.getLanguageCode());
      if (!TextUtils.isEmpty(language)) {
        mTxtLanguage.setText(language);
      }
    }
    // The code is stored even when it is empty or has no mapped name, so the bean follows the last
    // event even when the label kept its old text.
    roomBean.languageCode = event.getLanguageCode();
  }

  @Override
  public void onStop() {
    // Tears down the presenter before the base stop logic runs.
    getPresenter().destroy();
    super.onStop();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Any result that is not RESULT_OK is ignored for every request code, so the current cover and
    // name stay as they were.
    if (resultCode == Activity.RESULT_OK) {
      switch (requestCode) {
        // crop result
        case 203:
          // The path from the crop result becomes the cover, and the placeholder layout is hidden
          // with INVISIBLE, which keeps its space in the layout.
          coverPath = CropImage.getActivityResult(data).f().getPath();
          GlideSdk.with(this).load(coverPath).into(mImgCover);
          mLytCover.setVisibility(View.INVISIBLE);
          break;
        // picked from gallery
        case 1:
          // A gallery result carries the chosen image URI in the intent, and that URI is sent on
          // to the cropper.
          if (data != null) {
            startCropper(data.getData());
          }
          break;
        // taken with camera
        case 2:
          // Wraps the path saved when the camera was opened as a file URI; if no path was saved,
          // nothing is cropped.
          if (!TextUtils.isEmpty(cameraPhotoPath)) {
            startCropper(FileUtils.getFileUri(cameraPhotoPath));
          }
          break;
        // room name edited
        case 4097:
          // 4097 is the request code that clickName passes to openEditText. The edited text
          // arrives under the "result" extra and updates both the bean and the label.
          roomName = data.getStringExtra("result");
          roomBean.name = roomName;
          mTxtName.setText(roomName);
          break;
      }
    }
  }

  @Override
  public void onRoomCreated(RoomBean bean) {
    // Shows a toast, opens the new room with a log record built from this page and source, logs a
    // success event, then closes the host activity.
    ToastUtils.showToast(R.string.party_myroom_create_success);
    ActivityJumpUtil.openPartyRoom(getContext(), bean, LogRecordBean.obtain(getPage(), getSource2()));
    Map<String, Object> extra = new HashMap<>();
    extra.put("result", "success");
    EventLogger.getInstance().log(getPage(), "create", null, getSource2(), extra);
    finishActivity();
  }

  @Override
  public void onCreateError(String msg) {
    // Keeps the form open so the user can retry; the error text is both shown and logged as the
    // event result.
    ToastUtils.showToast(msg);
    Map<String, Object> extra = new HashMap<>();
    extra.put("result", msg);
    EventLogger.getInstance().log(getPage(), "create", null, getSource2(), extra);
  }

  @Override
  public boolean onBackPressed() {
    // Always consumes the back press and asks for confirmation; the screen closes only through
    // onExitConfirmed.
    showExitConfirmDialog();
    return true;
  }

  @OnClick
  public void clickBack(View view) {
    onBackPressed();
  }

  @OnClick
  public void clickRight(View view) {
    // Creation needs a shown name, a cover path, and a file that still exists at that path; for
    // example, a cover path whose file is gone fails the check and shows the missing-info dialog.
    if (TextUtils.isEmpty(mTxtName.getText())
            || TextUtils.isEmpty(coverPath)
            || !new File(coverPath).exists()) {
      showMissingInfoDialog();
      return;
    }
    getPresenter().createRoom(roomBean, coverPath);
  }

  @OnClick
  public void clickSelectPicture(View v) {
    showCoverPicker();
  }

  @OnClick
  public void clickName(View v) {
    // Opens the text editor with the current name and the configured maximum length; the result
    // comes back under request code 4097.
    ActivityJumpUtil.openEditText(
            this,
            4097,
            getString(R.string.party_room_info_roomname),
            mTxtName.getText().toString(),
            getResources().getInteger(R.integer.max_length_ktv_name),
            null);
  }

  @OnClick
  public void clickJoinRule(View v) {
    showJoinRuleDialog();
  }

  @OnClick
  public void clickSingRule(View v) {
    showSingRuleDialog();
  }

  @OnClick
  public void clickLanguage(View v) {
    FragmentActivity activity = getActivity();
    if (!this.isAdded() || activity == null) {
      return;
    }
    // The dialog's choice comes back only as a ContentLanguageChangeForKTVEvent, which
    // onLanguageLoaded handles; the current code is passed in along with the activity.
    ContentLanguageKt.showSingleLanguageDialog(getActivity(), roomBean.languageCode);
  }

  @OnClick
  public void clickRoomMode(View v) {
    // Room mode switching depends on the boolean preference "ktv_room_mode", which defaults to
    // false; when it is off, only a toast appears and the mode stays unchanged.
    boolean enable = AppPreferences2.INSTANCE.getDefaultPreferences().getBoolean("ktv_room_mode", false);
    if (enable) {
      showRoomModeDialog();
    } else {
      ToastUtils.showToast(R.string.party_multi_voice_tips_feature_not_open);
    }
  }

  private void showRoomModeDialog() {
    FragmentActivity activity = getActivity();
    if (activity == null) {
      return;
    }
    BottomSheetDialog sheetDialog =
            new BottomSheetDialog(activity);
    View v =
            LayoutInflater.from(activity).inflate(R.layout.dialog_ktv_room_info_room_mode_select, null);
    // Each option writes the mode into the bean and updates the label before cancelling the sheet;
    // the cancel row only closes it.
    v.findViewById(R.id.tv_mode_solo)
            .setOnClickListener(v1 -> selectSoloMode(sheetDialog, v1));
    v.findViewById(R.id.tv_mode_multi)
            .setOnClickListener(v1 -> selectMultiMode(sheetDialog, v1));
    v.findViewById(R.id.tv_cancel).setOnClickListener(v12 -> dismissRoomModeDialog(sheetDialog, v12));
    sheetDialog.setContentView(v);
    // The material bottom sheet container can only be found after setContentView; its background
    // is made transparent so the inflated layout decides how the sheet looks.
    View sheetView =
            (View)
                    sheetDialog
                            .getDelegate()
                            .findViewById(com.google.android.material.R.id.design_bottom_sheet);
    sheetView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
    sheetDialog.show();
  }

  private void selectSoloMode(BottomSheetDialog sheetDialog, View v) {
    roomBean.roomMode = 0;
    mTxtRoomModeType.setText(R.string.party_room_info_room_mode_type_solo);
    sheetDialog.cancel();
  }

  private void selectMultiMode(BottomSheetDialog sheetDialog, View v) {
    roomBean.roomMode = 1;
    mTxtRoomModeType.setText(R.string.party_room_info_room_mode_type_multi);
    sheetDialog.cancel();
  }

  private static void dismissRoomModeDialog(BottomSheetDialog sheetDialog, View v) {
    sheetDialog.cancel();
  }

  private void showCoverPicker() {
    String title = ResourceUtils.getString3(R.string.change_my_cover);
    AlertDialogBuilder.DialogActionListener listener =
            new AlertDialogBuilder.DialogActionListener() {
              @Override
              public void takePhoto() {
                // Stores the path returned when the camera opens; onActivityResult reads it later.
                cameraPhotoPath = ImageUtils.openCameraForFragment(BuildCreateFragment.this);
              }

              @Override
              public void chooseFromLibrary() {
                ImageUtils.pickImageFromGalleryForFragment(BuildCreateFragment.this);
              }

              // The album and back-cover actions do nothing on this screen; only the camera and
              // gallery actions lead to the cropper.
              @Override
              public void chooseFromAlbum() {
              }

              @Override
              public void chooseBackAlbumCover() {
              }

              @Override
              public void chooseBackVideoFrame() {
              }
            };

    new AlertDialogBuilder(getActivity(), title, listener);
  }

  private void showJoinRuleDialog() {
    // Uses the family variant of the options when the presenter reports families enabled; in both
    // cases the tapped index maps to JoinRule by position.
    String[] items =
            getPresenter().isFamilyEnabled()
                    ? ResourceUtils.getStringArray2(R.array.party_room_limit_whocanjoin_with_family)
                    : ResourceUtils.getStringArray2(R.array.party_room_limit_whocanjoin);

    FragmentActivity activity = getActivity();
    String title = getString(R.string.party_room_info_whocanjoin);
    DialogInterface.OnClickListener onClickListener = (dialog, which) -> onJoinRuleSelected(items, dialog, which);

    androidx.appcompat.app.AlertDialog d = DialogUtilsKt.createListDialog(activity, title, items, onClickListener, null);

    // Shown only if the dialog was built and the activity is still active.
    if (d != null && ActivityUtils.isActive(activity)) {
      d.show();
    }
  }

  private void onJoinRuleSelected(String[] items, DialogInterface dialog, int which) {

    // The tapped position serves both as the label index and as the JoinRule ordinal, so the item
    // order in each array must match the enum order; for example, tapping index 1 picks
    // JoinRule.values()[1].
    mTxtJoinRule.setText(items[which]);
    roomBean.joinRule = JoinRule.values()[which];
  }

  private void showSingRuleDialog() {
    FragmentActivity activity = getActivity();
    String title = getString(R.string.party_room_info_whocansing);
    String[] items = getResources().getStringArray(R.array.party_room_limit_whocansing);
    DialogInterface.OnClickListener onClickListener = (dialog, which) -> onSingRuleSelected(dialog, which);
    androidx.appcompat.app.AlertDialog d = DialogUtilsKt.createListDialog(activity, title, items, onClickListener, null);

    if (d != null && ActivityUtils.isActive(activity)) {
      d.show();
    }
  }

  private void onSingRuleSelected(DialogInterface dialog, int which) {

    // The same position rule as for the join rule: which indexes both singRuleOptions and
    // SingRule.values(), so the array order must follow the enum.
    mTxtSingRule.setText(singRuleOptions[which]);
    roomBean.singRule = SingRule.values()[which];
  }

  private void showMissingInfoDialog() {
    // No title; the dialog has a single confirm button that only dismisses it.
    String title = null;
    String message = getString(R.string.party_myroom_missing_info);
    String btnText = getString(R.string.txt_confirm);
    DialogInterface.OnClickListener clickListener = (d, w) -> onMissingInfoConfirmed(d, w);

    androidx.appcompat.app.AlertDialog d = DialogUtilsKt.createMessageDialog(getContext(), title, message, btnText, clickListener);

    if (d != null) {
      d.show();
    }
  }

  private static void onMissingInfoConfirmed(DialogInterface dialogInterface, int w) {
    dialogInterface.dismiss();
  }

  private void showExitConfirmDialog() {
    Context context = getContext();

    if (context == null) {
      return;
    }

    String msg;
    // A missing name or cover picks the missing-data text. Otherwise the text depends on whether
    // the current user is blue-verified, and a null user counts as not verified.
    if (TextUtils.isEmpty(roomName) || TextUtils.isEmpty(coverPath)) {
      msg = getString(R.string.party_myroom_create_not_saving_missing);
    } else {
      UserModel user = UserManager.instance.getCurrentUser();
      boolean verified = user != null && user.isBlueVerify();

      int msgResId;
      if (verified) {
        msgResId = R.string.party_myroom_create_not_saving_verified;
      } else {
        msgResId = R.string.party_myroom_create_not_saving_general;
      }
      msg = getString(msgResId);
    }

    String negativeText = getString(R.string.cancle);
    String positiveText = getString(R.string.dialog_exit);
    DialogInterface.OnClickListener canlceListener = (d, w) -> onExitCancelled(d, w);
    DialogInterface.OnClickListener confirmListener = (d, w) -> onExitConfirmed(d, w);
    androidx.appcompat.app.AlertDialog d =
            DialogUtilsKt.createFullDialog(
                    context,
                    null,
                    msg,
                    negativeText,
                    canlceListener,
                    positiveText,
                    confirmListener,
                    null);

    // Shown only if the dialog was built and the context is still active.
    if (d != null && ActivityUtils.isContextActive(context)) {
      d.show();
    }
  }

  private static void onExitCancelled(DialogInterface dialog, int w) {
    dialog.dismiss();
  }

  private void onExitConfirmed(DialogInterface dialog, int w) {
    // Dismisses the dialog before finishing the host activity.
    dialog.dismiss();
    finishActivity();
  }


  /**
   * Returns without cropping when the fragment is detached or no URI was given, for example a
   * gallery result without data.
   */
  private void startCropper(Uri uri) {
    FragmentActivity activity = getActivity();
    if (activity == null || uri == null) {
      return;
    }
    // Starts the crop flow for the URI, with ClipImageActivity as the screen and this fragment
    // receiving the result; the 203 branch of onActivityResult handles it.
    CropImage.activity(uri)
            .f(1, 1)
            .d(640, 640)
            .start(activity, this, ClipImageActivity.class);
  }

  private void finishActivity() {
    // Null when the fragment is detached, in which case nothing is finished.
    Activity activity = getActivity();
    if (activity != null) {
      activity.finish();
    }
  }
  public void bindPresenter(RoomJoinContract.View2 presenter){}
}
