package com.lorrenia.quasato.uploader.version2.model

/**
 * 描述待上传的文件，如果id为空，就按照path来新建Job，否则直接使用这个id对应的Job
 */
data class FileInfo(
    @JvmField var id: Long? = null,
    @JvmField var businessType: String,
    @JvmField var contentType: String?,
    @JvmField var path: String,
    @JvmField var uploadType: Int = 1
)
