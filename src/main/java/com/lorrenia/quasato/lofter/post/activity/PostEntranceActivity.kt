/*
 * Shows a chooser of creation entry points and then gets out of the way. On create it loads the
 * entry list from stored JSON or a built-in default and shows it in a CreateEntranceDialog. It
 * finishes once the user picks an entry, dismisses the dialog, or the load fails. Picking an entry
 * opens its jump URL through DeepLinkHandler before finishing. The activity itself shows nothing,
 * and finish skips the transition animation.
 */
package com.lorrenia.quasato.lofter.post.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.quasato.lorrenia.capturelib.group.utils.isDeviceSupported
import com.lorrenia.framework.base.BaseActivity2
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.JsonUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.SmLinks
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.framework.utils.extensions.showAllowingStateLoss
import com.lorrenia.quasato.R
import com.lorrenia.quasato.contentclassify.category.model.CreateEntranceModel
import com.lorrenia.quasato.contentclassify.category.ui.CreateEntranceDialog
import com.lorrenia.quasato.contentclassify.category.ui.component.CreateEntranceAdapter.CreateEntranceModel2
import com.lorrenia.quasato.user.LoginTips
import com.lorrenia.quasato.user.tourist.RxLoginHelper
import io.reactivex.Observable
import io.reactivex.observers.DisposableObserver
import java.util.concurrent.Callable

class PostEntranceActivity : BaseActivity2(), CreateEntranceDialog.DialogListener {

    companion object Launcher {
        /**
         * Starts the activity only when the login request emits true; the start call is skipped
         * for a null context.
         */
        fun openWithLogin(context: Context?) {
            RxLoginHelper(context).requestLogin(false, LoginTips.loginTipPost).subscribe {
                if (it) {
                    context?.startActivity(Intent(context, PostEntranceActivity::class.java))
                }
            }
        }
    }

    /**
     * Holds the last list handed to the dialog.
     */
    private var entrances: List<CreateEntranceModel2>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadEntrances()
    }

    private fun loadEntrances() {
        // A failed load closes the activity, since it has no content without the dialog.
        val observer = object : DisposableObserver<List<CreateEntranceModel2>>() {

            override fun onComplete() {}

            override fun onError(throwable: Throwable) {
                finish()
            }

            // Each emission stores the list and shows a new dialog, tagged with the dialog's class
            // name.
            override fun onNext(modelList: List<CreateEntranceModel2>) {
                entrances = modelList
                val dialog: DialogFragment = CreateEntranceDialog.newInstance(null, modelList, this@PostEntranceActivity)
                dialog.showAllowingStateLoss(supportFragmentManager, CreateEntranceDialog::class.java.simpleName)
            }
        }
        // Reads and parses the saved entry JSON inside the callable; a null or empty parsed list
        // falls back to the four built-in entries.
        Observable.fromCallable(Callable {
            val json = AppPreferences2.getPostEntryListJson2()
            val list = JsonUtils.fromJsonList(json, CreateEntranceModel::class.java)
            if (CollectionUtils.isNullOrEmpty(list)) {
                buildDefaultEntrances()
            } else {
                list
            }
        }).map { postEntryList: List<CreateEntranceModel> ->
            // the entry with id 111 is only offered on supported devices
            postEntryList.filter { !(it.id == 111L && !isDeviceSupported()) }.mapIndexed { index: Int, model: CreateEntranceModel ->
                CreateEntranceModel2(
                        index,
                        model.id,
                        model.imageUrl,
                        model.name,
                        model.jumpUrl)
            }
        }.compose(RxCache.getWriteThroughTransformer<List<CreateEntranceModel2>>()).subscribe(observer)
        addDisposable(observer)
    }

    private fun buildDefaultEntrances(): List<CreateEntranceModel> {
        // Defaults in display order: album (90), camera (80), text creation (100), and a library
        // tab opened on "Hot" (70); id 111 is never among them.
        val entrances = mutableListOf(
                CreateEntranceModel(90L,
                        name = ResourceUtils.getString(R.string.post_entry_album),
                        imageUrl = ResourceUtils.getResourceUri(R.drawable.icon_post_album),
                        jumpUrl = SmLinks.publishLibrary()),
                //用相机拍摄
                CreateEntranceModel(
                        id = 80L,
                        name = ResourceUtils.getString(R.string.cammera),
                        imageUrl = ResourceUtils.getResourceUri(R.drawable.icon_post_photo),
                        jumpUrl = SmLinks.capture(false)),
                //属于文字
                CreateEntranceModel(
                        id = 100L,
                        name = ResourceUtils.getString(R.string.post_entry_text),
                        imageUrl = ResourceUtils.getResourceUri(R.drawable.icon_post_creation),
                        jumpUrl = SmLinks.imageCreation()),
                //属于songs
                CreateEntranceModel(70L, ResourceUtils.getString(R.string.sing),
                        imageUrl = ResourceUtils.getResourceUri(R.drawable.icon_post_sing),
                        jumpUrl = SmLinks.libraryTab("Hot"))
        )

        return entrances
    }

    override fun finish() {
        super.finish()
        // Zero for both animations turns off the window transition, covering every finish path
        // here, including errors and dismissal.
        overridePendingTransition(0, 0)
    }

    override fun onEntrySelected(model: CreateEntranceModel2) {
        model?.let {
            // Opens the link before finishing so the target screen starts from this activity's
            // context.
            DeepLinkHandler.openUrl(this, model.jumpUrl)
            finish()
        }
    }

    override fun onDismissed() {
        // Closing the dialog without a choice also ends the activity, since it has nothing else to
        // show.
        finish()
    }

    override fun getPageName(): String = "post_entrance"

    fun onInitComplete() {

    }
}
