package com.lorrenia.ktvlib.comment2

import com.lorrenia.framework.base.mvp.Viewer
import com.lorrenia.quasato.general.bean.UserAlbum
import com.lorrenia.quasato.ktv.bean.RoomExtraBean

/**
 * 房间内的管理相关View
 */
interface RoomExtraView : Viewer {

    /**
     * 显示在线用户数量
     */
    fun showOnlineCount(onlineCount: Int)

    /**
     * 显示房间引用
     */
    fun showRoomExtra(roomExtraBean: RoomExtraBean)

    /**
     * 显示房间相册
     */
    fun showAlbumPhotos(photos: List<UserAlbum.UserAlbumPhoto>)

    /**
     * 显示错误
     */
    fun showError()
}
