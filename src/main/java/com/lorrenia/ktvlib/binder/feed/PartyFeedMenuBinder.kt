/*
 * Renders a feed card holding a horizontal strip of menu entries. Each bind gives the outer
 * holder's nested RecyclerView a horizontal LinearLayoutManager and a fresh MenuAdapter. The
 * adapter sizes each entry from the screen width and shows either an icon or a stack of
 * following-user avatars, plus a red dot. Clicking an entry clears the dot and forwards the bean
 * to MenuClickListener. The binder keeps the most recently bound holder so that findQuickTagView
 * can find the entry with menuType 1, which is tagged "quick_tag".
 */
package com.lorrenia.ktvlib.binder.feed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.utils.DeviceUtils
import com.lorrenia.framework.utils.extensions.binding
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.ktvlib.R
import com.lorrenia.ktvlib.view.KtvFeedFollowingUsersView
import com.lorrenia.quasato.ktv.bean.feed.PartyFeedMenuBean
import kotlin.math.min

class PartyFeedMenuBinder(
        private val listener: MenuClickListener?,
        private val roomPage: String
) : com.lorrenia.quasato.general.view.recyclerview.multitype.ItemViewBinder<PartyFeedMenuBean, PartyFeedMenuBinder.MenuHolder>() {

    /**
     * Only the last bound holder is kept, so findQuickTagView searches whichever card was bound
     * most recently.
     */
    private var currentHolder: MenuHolder? = null

    override fun onCreateViewHolder2(inflater: LayoutInflater, root: ViewGroup): MenuHolder {
        return MenuHolder(inflater.inflate(R.layout.item_party_feed_menu, root, false))
    }

    override fun onBindViewHolder2(holder: MenuHolder, item: PartyFeedMenuBean) {
        currentHolder = holder
        holder.menuList.layoutManager = LinearLayoutManager(holder.itemView.context, RecyclerView.HORIZONTAL, false)
        // When menuList is null, the adapter becomes null, which also clears an adapter left on a
        // recycled holder.
        holder.menuList.adapter = item.menuList?.let {
            MenuAdapter(holder.itemView.context, it, listener)
        }
    }

    // The quick-entry menu item carries this tag so it can be located later.
    fun findQuickTagView(): View? {
        // Returns null before any bind or when no entry carries the tag, and only finds entries
        // currently laid out as children of the nested list.
        return currentHolder?.itemView?.findViewWithTag<View>("quick_tag")
    }

    class MenuHolder(root: View) : RecyclerView.ViewHolder(root) {
        val menuList: RecyclerView by binding(R.id.party_feed_menu_list)

        init {
            // Keeps the nested list from taking focus on touch.
            menuList.isFocusableInTouchMode = false
        }
    }

    class MenuAdapter(
            private var context: Context,
            private var menuList: List<PartyFeedMenuBean.MenuBean>,
            private val listener: MenuClickListener?
    ) : RecyclerView.Adapter<MenuAdapter.MenuItemHolder>() {
        override fun getItemCount(): Int {
            return menuList.size
        }

        override fun onCreateViewHolder(group: ViewGroup, viewType: Int): MenuItemHolder {
            // Inflating with a null parent leaves layoutParams null, which is why both cases are
            // handled below.
            val item = View.inflate(context, R.layout.item_party_feed_menu_item, null)
            var lp = item.layoutParams
            // Fit four items on screen, or four and a half when there are more to scroll to.
            val itemW = (DeviceUtils.getScreenWidth() / min(itemCount.toFloat(), if (itemCount > 4) 4.5f else 4f)).toInt()

            if (lp == null) {
                lp = ViewGroup.LayoutParams(itemW, ViewGroup.LayoutParams.WRAP_CONTENT)
            } else {
                lp.width = itemW
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
            }

            item.layoutParams = lp
            return MenuItemHolder(item)
        }

        override fun onBindViewHolder(holder: MenuItemHolder, position: Int) {
            val menuBean = menuList[position]
            // The tag is set in both branches because holders are reused, and otherwise a stale
            // "quick_tag" would stay on another entry.
            if (menuBean.menuType == 1) {
                holder.itemView.tag = "quick_tag"
            } else {
                holder.itemView.tag = ""
            }
            holder.menuBean = menuBean
            holder.menuName.text = menuBean.menuName

            GlideSdk.getRequestManager(context).load(menuBean.menuIcon).into(holder.menuIcon)
            // For menuType 1, the dot also stays hidden once the stored flag set by a click is
            // true, so it does not return in a new list.
            val showDot = if (menuBean.menuType == 1) {
                menuBean.isShowRedDot && !AppPreferences2.ktvLookRoundRedDotShowed
            } else {
                menuBean.isShowRedDot
            }
            holder.dot.visibility = if (showDot) View.VISIBLE else View.GONE
            bindUsers(holder, menuBean)
        }

        private fun bindUsers(holder: MenuItemHolder, menuBean: PartyFeedMenuBean.MenuBean) {
            // Only menuType 2 with at least two users swaps the icon for the avatar view. With one
            // user or none, the icon shows and the avatar view is cleared with null.
            val isFollowingMenu = menuBean.menuType == 2
            val count = menuBean.userList?.size ?: 0
            if (isFollowingMenu && count >= 2) {
                holder.menuIcon.visibility = View.GONE
                holder.followingUsersView.visibility = View.VISIBLE
                holder.followingUsersView.setUsers(menuBean.userList)
            } else {
                holder.menuIcon.visibility = View.VISIBLE
                holder.followingUsersView.visibility = View.GONE
                holder.followingUsersView.setUsers(null)
            }
        }

        /**
         * Inner so it can use the adapter's listener. The click handler is set once and reads
         * menuBean at click time, so it follows the latest bind.
         */
        inner class MenuItemHolder(root: View) : RecyclerView.ViewHolder(root) {
            val menuName: TextView by binding(R.id.party_feed_menu_name)
            val menuIcon: ImageView by binding(R.id.party_feed_menu_icon)
            val dot: View by binding(R.id.dot)
            val followingUsersView: KtvFeedFollowingUsersView by binding(R.id.following_user_view)
            var menuBean: PartyFeedMenuBean.MenuBean? = null

            init {
                root.setOnClickListener {
                    if (menuBean?.menuType == 1) {
                        AppPreferences2.ktvLookRoundRedDotShowed = true
                    }
                    // Changing the bean itself keeps the dot hidden when this entry is bound
                    // again.
                    menuBean?.isShowRedDot = false
                    dot.visibility = View.GONE
                    // menuBean is null if the entry is clicked before any bind, and the listener
                    // receives it as null.
                    listener?.onMenuClick(menuBean)
                }
            }

        }


    }
    interface MenuClickListener {
        fun onMenuClick(menuBean: PartyFeedMenuBean.MenuBean?)
    }

}
