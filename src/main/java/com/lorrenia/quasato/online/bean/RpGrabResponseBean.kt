package com.lorrenia.quasato.online.bean

import android.os.Parcel
import android.os.Parcelable
import com.lorrenia.live.model.response.BaseResponse
import com.lorrenia.quasato.online.smgateway.bean.UserInfo
import com.lorrenia.quasato.user.model.PortraitPendantInfo
import com.lorrenia.quasato.user.model.VerifiedInfoModel

/**
 * Reply to grabbing a red envelope: who sent it, the gold this user got and the list of the
 * users who grabbed it. Only a presence marker is parcelled, like the other room beans.
 */
class RpGrabResponseBean() : BaseResponse(), Parcelable {
    var data: RpDataBean? = null

    class RpDataBean {
        var from_user: UserInfo? = null
        var grab_gold: Int = 0
        var user_list: List<RpUserListBean>? = null
        var red_envelope_info: RedEnvelopeInfo? = null

        /** The envelope's count and gold, and how much of each has been taken. */
        class RedEnvelopeInfo {
            var num: Int = 0
            var already_receive_num: Int = 0
            var gold: Long = 0
            var already_receive_gold: Long = 0
        }

        class RpUserListBean {
            var user_info: RpUserInfo? = null
            var gold: Long = 0
            var best: Boolean = false
        }

        class RpUserInfo {
            var name: String? = null
            var avatar: String? = null
            var verifiedInfo: VerifiedInfoModel? = null
            var portraitPendantInfo: PortraitPendantInfo? = null
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<RpGrabResponseBean> {
            override fun createFromParcel(parcel: Parcel): RpGrabResponseBean? =
                if (parcel.readInt() != 0) RpGrabResponseBean() else null

            override fun newArray(size: Int): Array<RpGrabResponseBean?> = arrayOfNulls(size)
        }
    }
}
