package com.lorrenia.quasato.profile

import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.google.gson.reflect.TypeToken
import com.lorrenia.framework.utils.extensions.ActivityUtils
import com.lorrenia.quasato.general.latency.RecordingRepository
import com.lorrenia.quasato.profile.bean.UserProfileFamilyBean
import com.lorrenia.quasato.publish.upload.PublishTaskManager
import com.lorrenia.quasato.user.model.UserModel
import io.reactivex.functions.Consumer

class ProfileFragment : Fragment() {
    /**
     * Carries the generic type of UserProfileFamilyBean for Gson deserialisation.
     */
    class UserProfileFamilyBeanType : TypeToken<UserProfileFamilyBean?>()

    /**
     * Shared error consumer that drops every throwable, for streams whose failures need no
     * handling.
     */
    class ThrowableConsumer<T> : Consumer<Throwable> {
        override fun accept(it: Throwable) {
            // errors are ignored
        }

        companion object {

            val instance: ThrowableConsumer<*> =
                    ThrowableConsumer<Any?>()
        }
    }

    /**
     * Supplies PublishTaskManager lazily through its singleton, so callers get it only when
     * invoked.
     */
    class UploadManagerProvider : () -> PublishTaskManager {
        override fun invoke(): PublishTaskManager {
            return PublishTaskManager.getInstance()
        }

        companion object {

            val instance: UploadManagerProvider =
                    UploadManagerProvider()
        }
    }

    /**
     * Supplies RecordingRepository lazily through its singleton.
     */
    class CaseManagerProvider : () -> RecordingRepository {
        override fun invoke(): RecordingRepository {
            return RecordingRepository.getInstance()
        }

        companion object {

            val instance: CaseManagerProvider =
                    CaseManagerProvider()
        }
    }

    class NoOpClickListener : View.OnClickListener {
        override fun onClick(view: View?) {
        }

        companion object {

            val instance: NoOpClickListener =
                    NoOpClickListener()
        }
    }

    class CancelAndActionClickListener constructor(
            private val dialog: AlertDialog,

            private val fragment: ProfileFragment) : View.OnClickListener {
        /**
         * Opens the followees list first, then cancels the dialog.
         */
        override fun onClick(view: View?) {
            fragment.showFollowees()
            dialog.cancel()
        }
    }

    class ConfirmCallback constructor(

            private val userID: String,

            private val model: UserModel,
            private val fragment: ProfileFragment) : FollowTipDialog.OnDismissListener {

        /**
         * The follow button and the last-shown time for this user are updated only while the
         * fragment is attached and its activity is alive.
         */
        override fun onShown() {
            if (fragment.isAdded && ActivityUtils.isAlive(fragment.activity)) {
                fragment.updateFollowButton(true)
                FollowTipVisitCache.setLastShowFollowTipTime(userID)
            }
        }

        override fun onDismissed() {}
    }

    class ConfirmActionCallback constructor(private val model: UserModel,
                                            private val fragment: ProfileFragment) : FollowTipDialog.OnFollowClickListener {
        override fun onFollowClicked() {
            // Reloads the profile after a follow, but only while the fragment is still attached to
            // a live activity.
            if (fragment.isAdded && ActivityUtils.isAlive(fragment.activity)) {
                fragment.reloadProfile()
            }
        }
    }

    class DialogCancelListener constructor(private val dialog: AlertDialog) : View.OnClickListener {
        override fun onClick(view: View?) {
            dialog.cancel()
        }
    }

    /**
     * Shared listener that only dismisses the dialog; a null interface is ignored.
     */
    class DialogDismissOnClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialogInterface: DialogInterface?, id: Int) {
            dialogInterface?.dismiss()
        }

        companion object {

            val instance: DialogDismissOnClickListener =
                    DialogDismissOnClickListener()
        }
    }
}
