package com.lorrenia.quasato.profile.profiletab.activity

import android.os.Bundle
import com.lorrenia.framework.base.BaseActivity2
import com.lorrenia.quasato.general.album.base.AlbumBrowserForProfileTabFragment
import com.lorrenia.quasato.general.bean.UserAlbum

/**
 * Shows a profile's album photos full screen, opened at the photo that was tapped
 * (ActivityJumpUtil.openProfileAlbumPhotos).
 */
class ProfileTabAlbumActivity : BaseActivity2() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) return
        val photos = intent.getParcelableArrayListExtra<UserAlbum.UserAlbumPhoto>("param_user_photo_list")
        val photo = intent.getParcelableExtra<UserAlbum.UserAlbumPhoto>("param_user_photo_to_show")
        val fragment = AlbumBrowserForProfileTabFragment()
        fragment.setData(photos, photo, null)
        supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commit()
    }
}
