/*
 * Test screen that fills a ListView with 51 badge-avatar rows, each randomly given a PNG or SVGA
 * badge URL. Buttons rebuild the list in one layout size (big, mid or small), or in nesting mode
 * with a random size per row. Each rebuild clears the adapter's shared items list, refills it and
 * calls notifyDataSetChanged. BadgeAdapter then picks a row layout from each item's mode and binds
 * it through a recycled ViewHolder. The inflater must be set in onCreate before the first getView.
 */
package com.lorrenia.quasato.test

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.lorrenia.common.view.avatar.BadgeAvatarView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.user.UserManager

class TestBadgeActivity : AppCompatActivity() {
    companion object Launcher {
        /**
         * 启动TestBadgeActivity，用于跳转到测试页面
         *
         * @param context context
         */
        fun start(context: Context) {
            // An explicit class target starts this activity directly, with no action to match.
            val intent = Intent()
            intent.setClass(context, TestBadgeActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * The mode values double as adapter view types, so they must stay below getViewTypeCount().
     */
    val bigModeType = 0

    val midModeType = 1

    private val smallModeType = 2

    private val nestingModeType = 3

    private var currentMode = bigModeType

    lateinit var inflater: LayoutInflater

    /**
     * Read once when the activity is constructed; it may be null and is reused for every row.
     */
    val avatarUrl = UserManager.instance.getCurrentUser()?.avatar

    private val adapter = BadgeAdapter()

    private val pngUrl = "http://badge-cdn.example/%E7%89%B9%E6%9D%83-%E5%A4%B4%E5%83%8F%E6%8C%82%E4%BB%B605@3x.png"

    private val svgaUrl = "http://badge-cdn.example/pendant.svga"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.test_badge_layout_acty)
        val listView = findViewById<ListView>(R.id.badge_list)
        inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        listView.adapter = adapter
        populateList(bigModeType)
    }

    fun bigMode(v: View) {
        populateList(bigModeType)
    }

    fun midMode(v: View) {
        populateList(midModeType)
    }

    fun smallMode(v: View) {
        populateList(smallModeType)
    }

    fun svgMode(v: View) {
        populateList(currentMode)
    }

    /**
     * Records the mode for svgMode, then rebuilds 51 items, since 0..50 is inclusive.
     */
    private fun populateList(mode: Int) {
        currentMode = mode
        val list = adapter.items
        list.clear()
        for (i in 0..50) {
            // Math.random() * 2 + 1 lies in [1, 3), so truncation yields 1 (PNG URL) or 2 (SVGA
            // URL), each about half the time.
            val type = (Math.random() * 2 + 1).toInt()
            val item = BadgeItem(mode, if (type == 1) pngUrl else svgaUrl, type)
            list.add(item)
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * Does not update currentMode, so a later svgMode call returns to the last single-size mode.
     */
    fun nestingMode(v: View) {
        val list = adapter.items
        list.clear()
        for (i in 0..50) {
            // Math.random() * 3 truncates to 0, 1 or 2, picking big, mid or small per row.
            val mode = (Math.random() * 3).toInt()
            val type = (Math.random() * 2 + 1).toInt()
            val item = BadgeItem(mode, if (type == 1) pngUrl else svgaUrl, type)
            list.add(item)
        }
        adapter.notifyDataSetChanged()
    }

    class BadgeItem(val mode: Int, val url: String, val type: Int)

    inner class BadgeAdapter : BaseAdapter() {

        val items = ArrayList<BadgeItem>()

        override fun getItem(position: Int): Any {
            return getBadge(position)
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * ListView requires every getItemViewType result to be below this count; modes 0 to 2 fit.
         */
        override fun getViewTypeCount(): Int {
            return 3
        }

        override fun getItemViewType(position: Int): Int {
            val item = getBadge(position)
            return item.mode
        }

        fun getBadge(position: Int): BadgeItem = items[position]

        override fun getCount(): Int {
            return items.size
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val holder: ViewHolder
            // ListView only hands back a convertView of the same view type, so its tagged holder
            // matches this row's layout.
            if (convertView != null) {
                holder = convertView.tag as ViewHolder
            } else {
                val viewType = getItemViewType(position)
                if (viewType == bigModeType) {
                    val itemView = inflater.inflate(R.layout.test_big_mode_item, parent, false)
                    holder = ViewHolder(itemView)
                } else if (viewType == midModeType) {
                    val itemView = inflater.inflate(R.layout.test_mid_mode_item, parent, false)
                    holder = ViewHolder(itemView)
                } else {
                    val itemView = inflater.inflate(R.layout.test_small_mode_item, parent, false)
                    holder = ViewHolder(itemView)
                }

            }

            // Rebinding on every call is needed because a recycled holder still shows its previous
            // row's data.
            val item = getBadge(position)
            holder.avatarView.setBadgeDataFull(avatarUrl, 1, item.url, item.type)
            val typeTitle = if (item.type == 1) "png" else "svg"
            holder.titleView.text = "badgeType-$typeTitle"
            return holder.rootView
        }


        inner class ViewHolder(v: View) {
            val rootView: View = v
            val avatarView: BadgeAvatarView
            val titleView: TextView

            init {
                // The tag lets getView recover this holder from a recycled row view.
                rootView.setTag(this)
                avatarView = v.findViewById<BadgeAvatarView>(R.id.badge)
                titleView = v.findViewById<TextView>(R.id.txv_title)
            }
        }
    }
}
