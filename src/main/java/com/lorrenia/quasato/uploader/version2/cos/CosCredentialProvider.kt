/*
 * Supplies temporary storage credentials to the upload client: getCredential first tries the JSON
 * cached by CredentialStore and goes to the server only when that cache is missing, unparsable or
 * near expiry. Server fetches go through the companion's fetchCosCredential, which also writes the
 * fresh bean back to CredentialStore, so the next local load sees it. lastUserId records the user
 * of the last server fetch, and shouldRefresh forces a refresh whenever the routed user id has
 * changed since then.
 */
package com.lorrenia.quasato.uploader.version2.cos

import com.tencent.qcloud.core.common.QCloudClientException
import com.tencent.qcloud.core.do_.a
import com.tencent.qcloud.core.do_.u
import com.lorrenia.framework.byte_.route.ModuleRouter
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.JsonUtils
import com.lorrenia.quasato.uploader.version2.cos.model.CosCredentialBean
import com.lorrenia.quasato.uploader.version2.cos.network.ApiHolder
import java.io.IOException

/**
 * 提前验证授权，主要提供COS鉴权信息
 */
class CosCredentialProvider(signStartTime: Long) : BaseCredentialProvider(signStartTime) {
    /**
     * Starts as "0" while currentUserId falls back to "-1", so the first shouldRefresh call
     * reports a change for any user id other than "0".
     */
    private var lastUserId: String = "0"

    override fun getCredential(): a {
        var credential = loadFromLocal()
        AppLog.debug("getValidCredentialsFromLocal()--->>credential is null : ${credential == null}")
        if (credential == null) {
            credential = fetchFromServer()
            AppLog.debug("getCredentialsFromServer()--->>credential is null : ${credential == null}")
        }
        return credential
    }

    /**
     * 从临时密钥服务器获取临时密钥
     */
    private fun fetchFromServer(): a {
        val bean = fetchCosCredential()
        updateSignStartTime(bean.signStartTime)
        // Set only here, after a successful server fetch; a local cache hit leaves it unchanged.
        lastUserId = currentUserId()
        return bean.toCredential()
    }

    /**
     * 本地读取临时密钥
     */
    private fun loadFromLocal(): a? {
        val credentialBeanStr = CredentialStore.loadCredential()
        if (credentialBeanStr.isNullOrEmpty()) {
            return null
        }
        val credentialBean = JsonUtils.fromJson(credentialBeanStr, CosCredentialBean::class.java)
        // A bean that fails to parse is treated like a missing cache, which leads getCredential to
        // a server fetch.
        if (credentialBean != null && credentialBean.isCredentialValid()) {
            return credentialBean.toCredential()
        }
        return null
    }

    private fun CosCredentialBean.toCredential(): a {
        return u(this.tmpSecretId, this.tmpSecretKey,
                this.sessionToken, this.signStartTime, this.expiredTime)
    }

    /**
     * 判断密钥是否过期
     */
    private fun CosCredentialBean.isCredentialValid(): Boolean {
        val expireTime: Long = this.expiredTime.toLong()
        val currentTime = this.currentCorrectedTime

        AppLog.debug("isCredentialValid()--->>currentTime = $currentTime, expireTime = $expireTime")
        // Valid only with a margin of 660 before expiry: with expiredTime 10000, a corrected time
        // of 9340 passes and 9341 fails.
        return currentTime <= expireTime - 660
    }


    override fun shouldRefresh(): Boolean {
        AppLog.debug("lastUserId:$lastUserId<---->currentUserId:${currentUserId()}")
        // A user switch forces a refresh whatever the base class would decide.
        if (lastUserId != currentUserId()) {
            return true
        }
        return super.shouldRefresh()
    }

    private fun currentUserId(): String {
        // Uses the same route and "-1" fallback as CredentialStore.userId, the id that names the
        // preferences file holding the cache.
        return (ModuleRouter.open("user", "/getUserId") ?: "-1").toString()
    }

    companion object {
        /**
         * 请求Cos临时密钥
         */
        fun fetchCosCredential(): CosCredentialBean {
            val response = try {
                ApiHolder.API.getCosCredential().execute()
            } catch (e: IOException) {
                // IO errors during the call are rethrown as QCloudClientException, the same type
                // used below for the null response, empty body and error status cases.
                throw QCloudClientException("getCosCredential failed : IOException!", e)
            }
            if (response == null) {
                throw QCloudClientException("getCosCredential failed : the response is null!")
            }
            return if (response.isSuccessful) {
                val cosCredentialBean = response.body()
                        ?: throw QCloudClientException("getCosCredential failed : the response's body is null!")

                // updateTime runs before serialising, so whatever it sets on the bean is stored in
                // the cache too.
                cosCredentialBean.updateTime()
                val credentialBeanStr: String = JsonUtils.toJson(cosCredentialBean)
                //本地缓存
                CredentialStore.saveCredential(credentialBeanStr)
                cosCredentialBean
            } else {//结果错误
                val errorCode = response.code()
                val errorMsg = response.errorBody()?.string()
                AppLog.debug("getCredentialsFromServer()--->>errorCode = $errorCode, errorMsg = $errorMsg")
                throw QCloudClientException("getCosCredential failed :$errorCode<-->$errorMsg")
            }
        }
    }
}
