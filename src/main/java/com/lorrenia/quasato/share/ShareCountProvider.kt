package com.lorrenia.quasato.share

import com.lorrenia.quasato.share.model.ShareCountModel

interface ShareCountProvider {

    fun getShareTitle(): String

    /**
     * Each flag chooses which count entries the returned list holds.
     */
    fun getShareCountModels(isSusscessed: Boolean, hasCount: Boolean, hasLikeCount: Boolean, hasCommentCount: Boolean, hasShareCount: Boolean, hasFollow: Boolean): ArrayList<ShareCountModel>
}
