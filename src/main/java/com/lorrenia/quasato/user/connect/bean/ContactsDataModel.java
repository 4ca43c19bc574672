package com.lorrenia.quasato.user.connect.bean;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.lorrenia.framework.network.converter.TypedBytes;
import com.lorrenia.framework.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import okhttp3.MediaType;

/**
 * 联系人账号上传服务器列表Model列表
 * 使用TypedBytes类存储
 */

public class ContactsDataModel {

    @SerializedName("contact_list")
    public List<ContactsModel> contactUserList;

    @SerializedName("my_mobile")
    public String userPhone;

    public TypedBytes toTypedByteArray() {
        TypedBytes typedBytes = new TypedBytes();
        // Marks the body as gzip-compressed JSON for the upload.
        typedBytes.mediaType = MediaType.parse("application/gzjson");

        try {
            String jsonString = new Gson().toJson(this);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            GZIPOutputStream gzipStream = new GZIPOutputStream(bos);
            gzipStream.write(jsonString.getBytes("utf-8"));
            // finish() flushes the gzip trailer; reading bos before it gives a truncated stream.
            gzipStream.finish();
            typedBytes.content = bos.toByteArray();
        } catch (Exception e) {
            LogUtils.verbose(e.getMessage());
        }

        return typedBytes;
    }
}
