/*
 * Runs a loading step that waits for record-audio and storage permissions, asks a lyric presenter
 * for a song's media, and then opens the lyric selection screen. show builds the fragment through
 * newInstance, which attaches a LyricPresenter, and adds it to the back stack. onCreateView
 * inflates the layout, binds views and runs Dagger injection from the PartyActivity host. onStart
 * either shows a permission fragment or starts the presenter, and the presenter reports back
 * through showMedia or showError. The error, cancel and settings paths all close through dismiss.
 */
package com.lorrenia.ktvlib.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quasato.app.model.GetUserSongResponse;
import com.lorrenia.framework.App;
import com.lorrenia.framework.base.PresenterFragment;
import com.lorrenia.framework.base.PresenterOwner;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.ktvlib.PartyActivity;
import com.lorrenia.ktvlib.R;
import com.lorrenia.ktvlib.comment2.MediaContract;
import com.lorrenia.ktvlib.di.DaggerPartyComponent;
import com.lorrenia.ktvlib.di.PartyModule;
import com.lorrenia.ktvlib.helper.CollabInviteHelper;
import com.lorrenia.ktvlib.presenter.LyricPresenter;
import com.lorrenia.ktvlib.room.RoomStateManager;
import com.lorrenia.quasato.general.bean.SMMediaBean;
import com.lorrenia.quasato.general.fragment.RecordingPermissionFragment;
import com.lorrenia.quasato.general.recorder.config.PermissionHelper;

import java.util.Set;

public class PartyLyricDownloadFragment
   extends PresenterFragment
   implements MediaContract.Presenter, RecordingPermissionFragment.Callback, PermissionHelper.PermissionCallback {
   private static final String TAG = PartyLyricDownloadFragment.class.getSimpleName();
   @BindView(R.id.lyt_loading)
   View loadingView;
   /**
    * This field is not assigned anywhere in this class, yet showMedia calls it, so it must be set
    * before media arrives.
    */
   public RoomStateManager lyricAdapter;
   private PartyLyricDownloadFragment.OnFinishSelfListener finishListener;
   private RecordingPermissionFragment permissionFragment;
   private MediaContract.View2 presenter;
   private PermissionHelper permissionHelper;

   /**
    * Returns the bound MediaContract.View2 as the PresenterOwner that PresenterFragment works
    * with.
    */
   @Override
   public PresenterOwner getPresenter() {
      return this.getLyricPresenter();
   }

   /**
    * Passing any object other than a MediaContract.View2 makes the cast throw ClassCastException.
    */
   @Override
   public void setPresenter(Object presenter) {
      this.bindPresenter((MediaContract.View2) presenter);
   }

   public void setFinishListener(PartyLyricDownloadFragment.OnFinishSelfListener listener) {
      this.finishListener = listener;
   }

   /**
    * The fragment is added rather than replacing existing content, so it sits on top of
    * fragment_lyric_download_content, and its back-stack entry is what dismiss pops. The four fade
    * animations cover enter, exit, pop-enter and pop-exit.
    */
   public static void show(FragmentManager fragmentManager, SMMediaBean media, PartyLyricDownloadFragment.OnFinishSelfListener listener) {
      PartyLyricDownloadFragment fragment = newInstance(media);
      fragment.setFinishListener(listener);
      fragmentManager.beginTransaction().setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out).add(R.id.fragment_lyric_download_content, fragment).addToBackStack((String) null).commit();
   }

   /**
    * The presenter receives this fragment and the media to load, and is bound directly on the
    * instance, with nothing placed in the fragment arguments.
    */
   public static PartyLyricDownloadFragment newInstance(SMMediaBean media) {
      PartyLyricDownloadFragment fragment = new PartyLyricDownloadFragment();
      fragment.bindPresenter(new LyricPresenter(fragment, media));
      return fragment;
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // With no attached activity, no layout is inflated and no permission helper is created.
      FragmentActivity activity = this.getActivity();
      if (activity == null) {
         return super.onCreateView(inflater, container, savedInstanceState);
      } else {
         View view = inflater.inflate(R.layout.fragment_party_lyric_select, container, false);
         ButterKnife.bind(this, view);
         // The module is built from the host cast to PartyActivity, so this path requires that
         // host type.
         DaggerPartyComponent.builder().partyModule(new PartyModule((PartyActivity) activity)).build().inject(this);
         this.permissionHelper = PermissionHelper.create(this, this, "android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE");
         return view;
      }
   }

   @Override
   public void onStart() {
      // autoStart is cleared before super.onStart runs, and the presenter is then started only
      // through the permission check below.
      this.autoStart = false;
      super.onStart();
      if (!this.permissionHelper.isAllGranted()) {
         this.showPermissionFragment();
      } else {
         this.onPermissionsGranted();
      }
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      // Destroys the presenter when the view goes away, but keeps the reference.
      if (this.presenter != null) {
         this.presenter.destroy();
      }
   }

   public MediaContract.View2 getLyricPresenter() {
      return this.presenter;
   }

   public void bindPresenter(MediaContract.View2 presenter) {
      this.presenter = presenter;
   }

   @Override
   public void showError(String message) {
      // The message text itself is never shown: a fixed download-error toast appears only while
      // the fragment is visible, and dismiss runs either way.
      if (this.isVisible()) {
         ToastUtils.show(R.string.party_room_song_download_error);
      }

      this.dismiss();
   }

   @Override
   public void showMedia(SMMediaBean media, GetUserSongResponse response) {
      // 8 is View.GONE, so the loading view is hidden even when the fragment is no longer added.
      this.loadingView.setVisibility(8);
      if (this.isAdded()) {
         this.lyricAdapter.setSlotResponse(response);
         // Opens lyric selection in this fragment's child manager, passing the lyric info read
         // from the response plus the song id, media type and start-recording player taken from
         // the media.
         CollabInviteHelper.showLyricSelect(this.getChildFragmentManager(), response.getLyricInfo(this.getContext()), media.song.id, media.getMedia_type(), media.getStartRecordingPlayer());
      }
   }

   private void dismiss() {
      try {
         // In a PartyActivity host, closing is left to the finish listener, and with no listener
         // set nothing happens. Any exception thrown here is swallowed.
         if (this.getActivity() instanceof PartyActivity) {
            if (this.finishListener != null) {
               this.finishListener.onFinishSelf();
            }
         } else {
            FragmentManager fragmentManager = null;
            Fragment parentFragment = this.getParentFragment();
            FragmentActivity activity = this.getActivity();
            // Outside that host, the parent fragment's child manager is preferred over the
            // activity's manager, and its top entry is popped.
            if (parentFragment != null) {
               fragmentManager = parentFragment.getChildFragmentManager();
            } else if (activity != null) {
               fragmentManager = activity.getSupportFragmentManager();
            }

            if (fragmentManager != null) {
               fragmentManager.popBackStack();
            }
         }
      } catch (Exception e) {
         // ignored
      }
   }

   private void onPermissionsGranted() {
      // Removes the permission fragment if one was shown, but keeps the instance so
      // showPermissionFragment can reuse it.
      if (this.permissionFragment != null) {
         this.getChildFragmentManager().beginTransaction().remove(this.permissionFragment).commit();
      }

      if (this.presenter != null) {
         // start4 is what asks the presenter to load, and its result comes back through showMedia
         // or showError.
         this.presenter.start4();
      }

   }

   private void showPermissionFragment() {
      // The instance is created once with this fragment as its callback, and each call swaps it
      // into root_layout under the tag PermissionFragment.
      if (this.permissionFragment == null) {
         this.permissionFragment = RecordingPermissionFragment.newInstance(1);
         this.permissionFragment.setCallback(this);
      }

      try {
         this.getChildFragmentManager().beginTransaction().replace(R.id.root_layout, this.permissionFragment, "PermissionFragment").commit();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   @Override
   public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      this.permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
   }

   @Override
   public void onConfirm() {
      // Confirming in the permission fragment triggers the system request, whose outcome arrives
      // in onPermissionResult.
      this.permissionHelper.requestPermissions();
   }

   @Override
   public void onCancel() {
      this.dismiss();
   }

   @Override
   public void onPermissionResult(Set<String> permissions) {
      // If some permissions are still missing but a rationale may be shown, nothing happens and
      // the permission fragment stays up for another confirm.
      if (this.permissionHelper.isAllGranted()) {
         this.onPermissionsGranted();
      } else if (!this.permissionHelper.shouldShowRationale()) {
         this.openAppSettings();
      }

   }

   @Override
   public void onPermissionDenied() {
      this.openAppSettings();
   }

   /**
    * Opens the system details page for this app's package, and dismisses right away without
    * waiting for a result.
    */
   private void openAppSettings() {
      Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
      intent.setData(Uri.fromParts("package", App.INSTANCE.getPackageName(), null));
      this.startActivityForResult(intent, 5201);
      this.dismiss();
   }

   /**
    * Lets a PartyActivity host remove this fragment itself when dismiss runs.
    */
   public interface OnFinishSelfListener {
      void onFinishSelf();
   }
}
