/*
 * Shows the upload bar for a family album photo: a cover with a progress ring while uploading, or
 * a fail mask with delete and resend buttons after a failure. The f override taking a ViewGroup
 * inflates the bar and wires delete and resend to the optional UploadBarListener once per holder.
 * The other f tags both buttons with the model and switches the holder between uploading and
 * failed from model.state. It reloads the cover from the first path only when that path differs
 * from the holder's lastPath.
 */
package com.lorrenia.quasato.familylib.adapter2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.familylib.R
import com.lorrenia.quasato.familylib.model.FamilyAlbumPhotoUploadModel
import com.lorrenia.quasato.general.view.RoundProgressBar

class UploadBarAdapter(private val listener: UploadBarListener? = null)
    : com.quavarex.lego.e<UploadBarAdapter.UploadBarViewHolder, FamilyAlbumPhotoUploadModel>() {

    override fun f(parent: ViewGroup): UploadBarViewHolder {
        return UploadBarViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_family_photo_upload_bar, parent, false)
        ).apply {
            // These callbacks pass no arguments; each bind tags both buttons with the current
            // model under key_model.
            ivDelete.setOnClickListener { listener?.onDeleteClick() }
            ivResend.setOnClickListener { listener?.onResendClick() }
        }
    }

    override fun f(holder: UploadBarViewHolder, model: FamilyAlbumPhotoUploadModel) {
        holder.ivDelete.setTag(R.id.key_model, model)
        holder.ivResend.setTag(R.id.key_model, model)
        // State 1 shows the uploading view with its progress, and 3 shows the failed view. Any
        // other state leaves the views as an earlier bind set them.
        when (model.state) {
            1 -> {
                holder.showUploading()
                holder.setProgress(model.progress)
            }
            3 -> {
                holder.showFailed()
            }
        }
        // 头图
        val requestPath = model.paths.firstOrNull()
        // With no paths, requestPath is null, so lastPath becomes an empty string and that string
        // is what gets loaded.
        if (holder.lastPath != requestPath) {
            holder.lastPath = requestPath ?: ""
            GlideSdk.with(holder.ivCover).load(holder.lastPath)
                    .applyDefaultOptions()
                    .into(holder.ivCover)
        }
    }

    interface UploadBarListener {
        fun onDeleteClick()
        fun onResendClick()
    }

    class UploadBarViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Kept per holder. It remembers the last cover path so rebinding the same photo
         * does not reload and flash the image.
         */
        var lastPath: String = ""

        val tvState: TextView by bindView(R.id.tv_state)
        val ivCover: ImageView by bindView(R.id.iv_cover)
        val ivFailMask: ImageView by bindView(R.id.iv_failed_mask)
        val progressBar: RoundProgressBar by bindView(R.id.progress_bar)
        val ivDelete: ImageView by bindView(R.id.iv_delete)
        val ivResend: ImageView by bindView(R.id.iv_resend)

        /**
         * showUploading and showFailed set the same five views, so switching either way leaves
         * none of the other state's views visible; neither one touches the cover.
         */
        fun showUploading() {
            ivFailMask.visibility = View.INVISIBLE
            progressBar.visibility = View.VISIBLE
            ivDelete.visibility = View.INVISIBLE
            ivResend.visibility = View.INVISIBLE
            tvState.visibility = View.VISIBLE
            tvState.text = ResourceUtils.getString(R.string.family_album_upload_photo_uploading)
        }

        fun showFailed() {
            ivFailMask.visibility = View.VISIBLE
            progressBar.visibility = View.INVISIBLE
            ivDelete.visibility = View.VISIBLE
            ivResend.visibility = View.VISIBLE
            tvState.visibility = View.VISIBLE
            tvState.text = ResourceUtils.getString(R.string.family_album_upload_photo_failed_title)
        }

        fun setProgress(progress: Int) {
            // Passes true only when progress does not go backwards and the bar is already above 0,
            // as with 40 then 60. A start from 0, as with 0 then 30, or a drop, as with 60 then
            // 20, passes false.
            if (progress >= progressBar.progress && progressBar.progress != 0) {
                progressBar.setProgressInternal(progress, true)
            } else {
                progressBar.setProgressInternal(progress, false)
            }
        }
    }
}
