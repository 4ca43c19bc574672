/*
 * Resolves the media path through the content resolver. If it resolves, CaptureFacade is asked to
 * trim the video, together with whether the user is a verified celebrity or a verified
 * organization. The trim result is returned. An unresolvable path shows a toast and returns false.
 */
package com.quasato.lorrenia.capturelib

import android.app.Activity
import android.content.ContentResolver
import android.net.Uri
import android.text.TextUtils
import android.widget.Toast
import com.quasato.lorrenia.capturefacade.CaptureFacade
import com.quasato.lorrenia.capturelib.media.MediaUtils
import com.lorrenia.quasato.user.UserManager

object PublishJumper {

    fun jumpToPublish(activity: Activity?, mediaPath: String): Boolean {
        // A null activity or an empty path throws IllegalArgumentException instead of returning
        // false.
        if (activity == null || TextUtils.isEmpty(mediaPath)) {
            throw IllegalArgumentException("SMJackHelper jumpToPublish the param is illegal.")
        }
        val context = activity.applicationContext
        val contentResolver: ContentResolver = context.contentResolver
        val path = MediaUtils.getPathFromUri(contentResolver, Uri.parse(mediaPath))
        var hasTrimmed = false
        if (TextUtils.isEmpty(path)) {
            Toast.makeText(context, "Video\'s path isn\'t null.", Toast.LENGTH_SHORT).show()
            hasTrimmed = false
        } else {
            // The original mediaPath, not the resolved path, is what gets trimmed.
            hasTrimmed = CaptureFacade.trimVideo(activity, mediaPath, UserManager.isVerifiedCelebrity() || UserManager.isVerifiedOrganization())
        }
        return hasTrimmed
    }
}
