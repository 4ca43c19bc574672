/*
 * Supplies a tab's toolbar title and the first-page URL the presenter requests.
 */
package com.lorrenia.quasato.chat.post.collab

interface CollabInfo {
    fun getTitle(): String
    fun getUrl(): String
}
