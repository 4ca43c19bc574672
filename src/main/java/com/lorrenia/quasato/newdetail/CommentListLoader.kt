/*
 * Loads one content item's comment pages and turns each response into a PageResponse for the list.
 * The first page is requested by smId and later pages by the cursor. mapResponse puts hot comments
 * first, then a CommentTitleBean header, then the regular comments. It also prebuilds each
 * UniComment's display text and reports the count and open state to dataReceiver on every page,
 * not only the first.
 */
package com.lorrenia.quasato.newdetail

import com.lorrenia.framework.App
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.api.ApiClient
import com.lorrenia.quasato.comment.bean.CommentTitleBean
import com.lorrenia.quasato.general.list.DataSource
import com.lorrenia.quasato.general.list.PageResponse
import com.lorrenia.quasato.general.view.hashtag.HashTagHelper
import com.lorrenia.quasato.newdetail.model.ContentCommentListResp
import com.lorrenia.quasato.newdetail.model.UniComment
import io.reactivex.Observable

/**
 * 播放详情评论数据
 */
class CommentListLoader(private val smId: String,
                        var dataReceiver: CommentCountReceiver): DataSource<Any> {

    private val httpClient: ApiClient = QuasaToApplication.getAppComponent().apiService

    override fun fetch(isFirst: Boolean, cursor: String?, vararg args: Any): Observable<PageResponse<Any>> {
        val call = if (isFirst) httpClient.apiService.getContentCommentList(smId) else httpClient.apiService.getContentCommentListNext(cursor)
        return call.map { mapResponse(it) }
    }

    private fun mapResponse(response: ContentCommentListResp): PageResponse<Any> {
        return PageResponse<Any>().also { model ->
            model.callback = response.callback

            val items = response.hotItems.orEmpty().toMutableList<Any>()
            if (response.items != null) {
                if (items.isNotEmpty()) {
                    // The title row appears only between hot and regular comments. Without hot
                    // items the list starts directly with regular comments; with null items only
                    // the hot comments are kept, and no title is added.
                    items.add(CommentTitleBean(response.commentNum ?: 0).apply { isPrimarykey = true })
                }
                items.addAll(response.items!!)
            }
            model.items = items

            // 预先生成评论的显示内容
            model.items?.forEach { item ->
                if (item is UniComment) {
                    // A reply gets an @-tag built from the replied user's id and name, and both
                    // must be non-empty; otherwise only the comment text is tagged.
                    item.tempContent = if (!item.replyUser?.name.isNullOrEmpty() && !item.replyUser?.userID.isNullOrEmpty()) {
                        HashTagHelper.buildTagText(HashTagHelper.buildAtTagString(item.replyUser?.userID, item.replyUser?.name) + item.comment, App.INSTANCE)
                    } else {
                        HashTagHelper.buildTagText(item.comment, App.INSTANCE)
                    }
                }
            }
            dataReceiver.onCountUpdated(response.commentNum, response.commentOpen)
        }
    }
}
