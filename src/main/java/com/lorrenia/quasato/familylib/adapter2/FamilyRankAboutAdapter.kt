/*
 * Lists rank explanation items whose about view opens a message dialog with that item's content.
 * The dialog title is picked from rankKey, so one adapter serves one ranking, and the dialog's
 * only button just dismisses it. RankAboutItem copies title and content out of a
 * FamilyRankAboutBean.
 */
package com.lorrenia.quasato.familylib.adapter2

import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.familylib.R
import com.lorrenia.quasato.familylib.bean.FamilyRankAboutBean
import com.lorrenia.quasato.familylib.holder.AboutTitleHolder
import com.lorrenia.quasato.general.jump.createMessageDialog

/**
 * rankKey defaults to empty, which matches no case and gives the dialog no title.
 */
class FamilyRankAboutAdapter(private val rankKey: String? = "") : e<RecyclerView.ViewHolder, Any>() {
    override fun f(parent: ViewGroup): RecyclerView.ViewHolder {
        return createViewHolder(parent)
    }

    override fun f(viewHolder: RecyclerView.ViewHolder, model: Any) {
        bind(viewHolder as AboutTitleHolder, model as RankAboutItem)
    }

    fun createViewHolder(parent: ViewGroup): AboutTitleHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_rank_about_item, parent, false)
        return AboutTitleHolder(view)
    }

    fun bind(holder: AboutTitleHolder, model: RankAboutItem) {
        holder.vTitle.text = model.title
        holder.vAbout.setOnClickListener {
            showDialog(it.context, model.content)
        }
    }

    private fun showDialog(context: Context, content: String?) {
        // Nothing is shown for an item without content, nor when ActivityUtils reports the context
        // inactive.
        if (content == null) return
        if (!ActivityUtils.isContextActive(context)) return
        // For example, family_ranking_gifter gives the family_rank_gifters string, while an
        // unknown key or null gives a null title.
        val title = when (rankKey) {
            "family_ranking_star" -> ResourceUtils.getString(R.string.family_rank_stars)
            "family_ranking_contributor" -> ResourceUtils.getString(R.string.family_rank_contributors)
            "family_ranking_gifter" -> ResourceUtils.getString(R.string.family_rank_gifters)
            else -> null
        }
        val dialog = createMessageDialog(
            context,
            title,
            content,
            ResourceUtils.getString(R.string.trend_rising_got_it),
            DialogInterface.OnClickListener { dialogInterface, _ -> dialogInterface.dismiss() }
        )
        // show is skipped when createMessageDialog returns null.
        dialog?.show()
    }

    class RankAboutItem(rankAbout: FamilyRankAboutBean) {
        var title: String? = hashCode().toString()
        var content: String? = null

        /**
         * The hash-based default for title is always replaced here by the bean's title, which may
         * itself be null.
         */
        init {
            this.title = rankAbout.title
            this.content = rankAbout.content
        }
    }
}
