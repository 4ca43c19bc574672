package com.lorrenia.config.model

/**
 * @param appShowName  显示名称
 * @param baseUrl http 请求地址
 * @param baseQuicUrl 长连接请求地址
 * @param payUrl 充值URL
 * @param downloadUrl 分享时SNS页的下载地址
 * @param appsflyerDownloadUrl appsflyer 分享地址
 * @param externalStoragePath 用户可以看到的文件存放路径
 * @param faq 帮助与反馈页
 * @param terms Term of Use页
 * @param feedback 提交反馈页
 * @param privacy privacy 协议
 */
data class ConfigData(
        val flavor: String,
        val appName: String,
        val appShowName: String,
        val baseUrl: String,
        val baseQuicUrl: String,
        val payUrl: String,
        val downloadUrl: String,
        val appsflyerDownloadUrl: String,
        val externalStoragePath: String,
        val faq: String,
        val terms: String,
        val feedback: String,
        val privacy: String
)
