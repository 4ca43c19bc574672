package com.lorrenia.quasato.share.ui

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lorrenia.framework.base.BaseFragment
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.showAllowingStateLoss
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.PictureModel
import com.lorrenia.quasato.general.bean.RecordingBean
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.share.ShareHelper
import com.lorrenia.quasato.share.model.PlayDetailMoreModel
import com.lorrenia.quasato.share.model.ShareParams
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.model.UserModel

/**
 * The share sheet of feeds, details and profiles: a row of share targets (the list it is given),
 * and, once a bind call names the content (a tweet, recording, picture or vocal post), a "more"
 * entry that opens that content's action menu (PlayDetailMoreDialog). Picking a target shares the
 * sheet's share params to that channel through ShareHelper.
 */
class ShareDialogFragment : BaseFragment() {

    /**
     * Hears what the sheet does; both events are optional.
     */
    interface ShareListener {
        fun onShareItemClick(model: ShareItemModel) {}

        fun onDismiss() {}
    }

    private var listener: ShareListener? = null
    private var grids = false
    private var shareView: PlayDetailShareView? = null

    /** Builds the action menu for the bound content; null while nothing is bound. */
    private var menuBuilder: ((PlayDetailMoreDialog) -> Unit)? = null

    companion object {
        @JvmStatic
        @JvmOverloads
        fun newInstance(isVipPromotion: Boolean, viewOther: Boolean, currentPageName: String?, shareItems: ArrayList<ShareItemModel>?,
                        shareParams: ShareParams?, swipePos: TweetTrendLogBean? = null): ShareDialogFragment {
            val dialog = ShareDialogFragment()
            val bundle = Bundle()
            bundle.putBoolean("isVipPromotion", isVipPromotion)
            bundle.putBoolean("viewOther", viewOther)
            bundle.putString("currentPageName", currentPageName)
            bundle.putParcelableArrayList("shareItems", shareItems)
            bundle.putParcelable("shareParams", shareParams)
            bundle.putParcelable("key_tweet_log_params", swipePos)
            dialog.arguments = bundle
            return dialog
        }
    }

    fun setListener(listener: ShareListener?) {
        this.listener = listener
    }

    /** Shows the targets as a grid instead of one scrolling row. */
    fun setGrids(grids: Boolean) {
        this.grids = grids
    }

    /** "Not interested" is offered for tweets shown in a feed. */
    fun bindTweetMenu(type: Int, isOwner: Boolean, tweet: TweetBean?, user: UserModel?, moment: Boolean, fromFeed: Boolean) {
        menuBuilder = { it.buildMenuForTweet(type, isOwner, tweet, if (fromFeed) false else null, user) }
    }

    fun bindMenu(type: Int, isOwner: Boolean, tweet: TweetBean?, user: UserModel?, moment: Boolean, fromFeed: Boolean) =
            bindTweetMenu(type, isOwner, tweet, user, moment, fromFeed)

    /**
     * isVisitor is the callers' owner check (true for the viewer's own recording); block mode
     * leaves out "not interested".
     */
    fun bindMenu(type: Int, isVisitor: Boolean, recording: RecordingBean?, user: UserModel?, moment: Boolean, blockMode: Boolean) {
        menuBuilder = { it.buildMenuForRecording(type, isVisitor, recording, if (blockMode) null else false, user) }
    }

    fun configure(type: Int, isOwner: Boolean, tweet: TweetBean) = bindTweetMenu(type, isOwner, tweet, tweet.user, false, false)

    fun configure(type: Int, isOwner: Boolean, recording: RecordingBean?) = bindMenu(type, isOwner, recording, null, false, true)

    fun configureShare(type: Int, toUser: Boolean, recordingBean: RecordingBean?) = bindMenu(type, toUser, recordingBean, null, false, true)

    /** Only its owner can delete a tweet; others can report it. */
    fun setTweetDeleteListener(type: Int, isOwner: Boolean, tweet: TweetBean) {
        menuBuilder = { it.buildOwnerMenu(type, isOwner, tweet, tweet.user) }
    }

    fun bindPictureMenu(type: Int, forSecret: Boolean, picture: PictureModel?) {
        menuBuilder = { it.buildMenuForPicture(type, picture) }
    }

    fun bindVocalMenu(type: Int, tweet: TweetBean) {
        menuBuilder = { it.buildOwnerMenu(type, tweet.userId == UserManager.currentUserId, tweet, tweet.user) }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = BottomSheetDialog(requireContext())

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_play_detail_share, container, false)
        shareView = view.findViewById(R.id.play_detail_share_view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val shareView = shareView ?: return
        shareView.setGrids(grids)
        shareView.updateShareItems(arguments?.getParcelableArrayList<ShareItemModel>("shareItems"))
        if (menuBuilder != null) {
            shareView.updateMoreItems(arrayListOf(PlayDetailMoreModel(ResourceUtils.getString(R.string.more), R.drawable.share_rectangle_more_selector, 0)))
        } else {
            shareView.hideMoreShare()
        }
        shareView.setPlayDetailShareListener(object : PlayDetailShareView.ShareActionListener {
            override fun onShareCancel() {
                dismissAllowingStateLoss()
            }

            override fun onMoreShare(more: PlayDetailMoreModel) {
                showMenu()
            }

            override fun onShareItem(item: ShareItemModel) {
                share(item)
            }
        })
    }

    private fun share(item: ShareItemModel) {
        val activity = activity ?: return
        val params = arguments?.getParcelable<ShareParams>("shareParams")
        if (params != null) {
            ShareHelper.shareToChannel(false, activity, item.typeId, params)
        }
        listener?.onShareItemClick(item)
        dismissAllowingStateLoss()
    }

    private fun showMenu() {
        val build = menuBuilder ?: return
        val fm = fragmentManager ?: return
        val menu = PlayDetailMoreDialog.newInstance(arguments?.getBoolean("isVipPromotion") ?: false,
                arguments?.getString("currentPageName") ?: "", arguments?.getParcelable("shareParams"),
                arguments?.getParcelable("key_tweet_log_params"))
        build(menu)
        dismissAllowingStateLoss()
        menu.showAllowingStateLoss(fm, PlayDetailMoreDialog::class.java.simpleName)
    }

    override fun onDestroyView() {
        listener?.onDismiss()
        super.onDestroyView()
    }
}
