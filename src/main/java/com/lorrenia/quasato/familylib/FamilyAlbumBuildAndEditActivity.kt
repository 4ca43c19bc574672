/*
 * Hosts FamilyAlbumBuildFragment for the album info passed under the album_info extra, or null
 * when none is given, and hands every back press to that fragment.
 */
package com.lorrenia.quasato.familylib

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.lorrenia.framework.base.BaseActivity2
import com.lorrenia.quasato.familylib.bean.FamilyAlbumInfo
import com.lorrenia.quasato.familylib.ui.FamilyAlbumBuildFragment

class FamilyAlbumBuildAndEditActivity : BaseActivity2() {

    private var albumInfo: FamilyAlbumInfo? = null
    private var albumFragment: FamilyAlbumBuildFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_family_album_build_and_edit)

        albumInfo = intent?.getParcelableExtra("album_info")

        albumFragment = FamilyAlbumBuildFragment.newInstance(albumInfo)
        albumFragment?.run {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, this)
                .commit()
        }
    }

    /**
     * super is never called, so the activity closes only if the fragment closes it; with no
     * fragment the press does nothing.
     */
    override fun onBackPressed() {
        albumFragment?.handleBackPress()
    }

    companion object {
        /**
         * The album info travels in a Bundle under the same album_info key that onCreate reads;
         * with a null context the intent is built but nothing is started.
         */
        fun start(context: Context?, albumInfo: FamilyAlbumInfo?) {
            val intent = Intent(context, FamilyAlbumBuildAndEditActivity::class.java)
            val bundle = Bundle()
            bundle.putParcelable("album_info", albumInfo)
            intent.putExtras(bundle)

            context?.startActivity(intent)
        }
    }
}
