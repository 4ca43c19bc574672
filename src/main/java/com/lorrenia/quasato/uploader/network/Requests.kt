package com.lorrenia.quasato.uploader.network

import android.content.Context
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.lorrenia.framework.network.NetworkFactory
import com.lorrenia.quasato.uploader.api.UploadApi
import com.lorrenia.quasato.uploader.exception.UploadException
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import org.json.JSONObject

/**
 * The upload server's calls over OkHttp, at the app's API host: registration and the completion
 * notice are form posts answered with JSON ({"code": 0, "upload_id": ...}; a non-zero code is the
 * server's error), slices go to uploadUrl() + the upload id.
 */
class Requests(context: Context) : UploadApi {

    private val client: OkHttpClient = NetworkFactory.createClient(context, Protocol.HTTP_1_1).build()

    override fun client(): OkHttpClient = client

    override fun uploadUrl(): String = NetworkFactory.getBaseUrl() + "/uploader/files/"

    override fun register(fileSig: String, targetPath: String, fileSize: Long, sliceSize: Long, md5: String): String {
        val json = post("/uploader/register", null, FormBody.Builder()
                .add("file_sig", fileSig)
                .add("target_path", targetPath)
                .add("file_size", fileSize.toString())
                .add("slice_size", sliceSize.toString())
                .add("md5", md5)
                .build())
        return json.optString("upload_id").takeIf { it.isNotEmpty() }
                ?: throw UploadException(null, 70001, "no upload id")
    }

    override fun notifyComplete(fileSig: String, uploadId: String) {
        post("/uploader/complete", uploadId, FormBody.Builder()
                .add("file_sig", fileSig)
                .add("upload_id", uploadId)
                .build())
    }

    private fun post(path: String, uploadId: String?, body: FormBody): JSONObject {
        val request = Request.Builder().url(NetworkFactory.getBaseUrl() + path).post(body).build()
        FirebasePerfOkHttpClient.execute(client.newCall(request)).use { response ->
            val text = response.body()?.string().orEmpty()
            if (!response.isSuccessful) {
                throw UploadException(uploadId, response.code(), text)
            }
            val json = JSONObject(text)
            val code = json.optInt("code")
            if (code != 0) {
                throw UploadException(uploadId, code, json.optString("msg"))
            }
            return json
        }
    }
}
