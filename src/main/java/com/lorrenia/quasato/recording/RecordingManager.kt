/*
 * Keeps process-wide recording login state, token and show status in companion fields shared by
 * every caller. The token counts as valid only while the logged-in flag is set and the token is
 * non-empty, and logout clears all of it. fetchStatus requests the status through the app's API
 * client and the success callback stores it, so isShowEnabled reflects the last successful
 * response and stays false until one arrives.
 */
package com.lorrenia.quasato.recording

import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.framework.utils.UrlUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.api.ApiClient
import com.lorrenia.quasato.event.HeaderHolder

class RecordingManager {

    companion object {

        private var isLoggedIn = false
        private var paused = false
        private var token: String? = ""
        var status: ShowStatus? = null
        val httpClient: ApiClient = QuasaToApplication.getAppComponent().apiService

        fun getToken(): String? {
            return token
        }

        fun isLoggedIn(): Boolean {
            return isLoggedIn
        }

        fun setToken(mToken: String?) {
            token = mToken
        }

        fun setLoggedIn(loggedIn: Boolean) {
            isLoggedIn = loggedIn
        }

        /**
         * False when no status has arrived or its flag is null.
         */
        val isShowEnabled: Boolean
            get() = status?.isShow ?: false

        fun hasValidToken(): Boolean {
            return isLoggedIn && !StringUtils.isEmpty(token)
        }

        fun logout() {
            token = null
            isLoggedIn = false
            paused = false
            status = null
        }

        fun postEvent() {
            CacheManager.getInstance().emit(HeaderHolder())
        }

        fun appendRecordingId(baseUrl: String, recordingID: String): String {
            var url = baseUrl
            // On any encoding failure the URL is returned unchanged
            try {
                // Uses & when the URL already has a query, else ?; e.g. "a?b=1" becomes
                // "a?b=1&recording_id=" followed by the encoded id.
                url = url + (if (url.contains("?")) "&" else "?") + UrlUtils.encodeUrl("recording_id") + "=" + UrlUtils.encodeUrl(recordingID)
            } catch (e: Exception) {
            }

            return url
        }

        fun fetchStatus() {
            httpClient.loadActiveBanner(8, StatusCallback())
        }

        private class StatusCallback : ApiObserver<ShowStatus>() {
            override fun onSuccess(t: ShowStatus) {
                handleStatus(t as ShowStatus)
            }

            /**
             * Errors are ignored, so a failed fetch keeps the previously stored status.
             */
            override fun showError(errorCode: Int, errorMessage: String?) {}
            override fun onFinish() {}
            override fun onDestroy2() {}

            fun handleStatus(status: ShowStatus) {
                RecordingManager.status = status
            }
        }
    }
}
