package com.lorrenia.common.view.avatar.decoration

import android.content.ContentResolver
import android.graphics.drawable.Drawable
import android.net.Uri
import com.lorrenia.framework.App
import com.lorrenia.framework.utils.ResourceUtils

/**
 * The drawable of an avatar decoration id: the image of the frame that DecorationRegistry holds
 * for it, when that image is one of the app's resources (android.resource://package/type/name).
 * An unknown id, or an image that must be downloaded, gives null.
 */
class AvatarDecorations private constructor() {

    fun decorationFor(decorationId: Int?): Drawable? {
        val image = DecorationRegistry.getDecoration(decorationId)?.getDecorationImage() ?: return null
        val uri = Uri.parse(image)
        val segments = uri.pathSegments
        if (uri.scheme != ContentResolver.SCHEME_ANDROID_RESOURCE || segments.size != 2) return null
        val id = App.INSTANCE.resources.getIdentifier(segments[1], segments[0], uri.authority)
        return if (id == 0) null else ResourceUtils.getDrawable(id)
    }

    fun create(decorationId: Int?): Drawable? = decorationFor(decorationId)

    companion object {
        val instance by lazy { AvatarDecorations() }
    }
}
