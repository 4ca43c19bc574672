/*
 * Integer flag codes for tweet fields: each yes/no pair uses 1 for yes and 2 for no, and image
 * types use 1 and 2.
 */
package com.lorrenia.quasato.tweet.model

const val IMAGE_TYPE_TEXT_IMAGE = 1
const val IMAGE_TYPE_PURE_IMAGE = 2

const val IS_PUBLIC_YES = 1
const val IS_PUBLIC_NO = 2

const val ALLOW_COMMENT_YES = 1
const val ALLOW_COMMENT_NO = 2

const val IS_FAST_REPOST_YES = 1
const val IS_FAST_REPOST_NO = 2

const val IS_COMMENT_YES = 1
const val IS_COMMENT_NO = 2
