/*
 * Shows an album's detail page from its layout and handles back presses across an optional photo
 * preview. A preview fragment tagged with its class's simple name is removed first, with a fade.
 * Otherwise the detail fragment in fm_family_album_detail handles the press, and default handling
 * runs only when neither is present.
 */
package com.lorrenia.quasato.familylib

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.lorrenia.framework.base.BaseActivity2
import com.lorrenia.quasato.familylib.ui.FamilyAlbumDetailFragment
import com.lorrenia.quasato.familylib.ui.FamilyPhotoPreviewFragment

class FamilyAlbumDetailActivity : BaseActivity2() {

    override fun getPage(): String {
        return "family_album_detail"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_family_album_detail)
    }

    override fun onBackPressed() {
        val previewFragment = supportFragmentManager.findFragmentByTag(FamilyPhotoPreviewFragment::class.java.simpleName)
        if (previewFragment != null) {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
            transaction.remove(previewFragment)
            transaction.commit()
        } else {
            // The detail fragment is looked up by container id, while the preview above is looked
            // up by tag.
            val detailFragment = supportFragmentManager.findFragmentById(R.id.fm_family_album_detail) as? FamilyAlbumDetailFragment
            if (detailFragment != null) {
                detailFragment.handleBackPress()
            } else {
                super.onBackPressed()
            }
        }
    }

    companion object {
        fun start(context: Context, albumId: String?) {
            // Null or empty ids start nothing.
            if (albumId.isNullOrEmpty()) return
            val intent = Intent(context, FamilyAlbumDetailActivity::class.java)
            intent.putExtra("id", albumId)
            // Starting an activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
