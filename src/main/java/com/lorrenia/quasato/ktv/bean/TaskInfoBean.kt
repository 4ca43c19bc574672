/*
 * Maps JSON "task" and "energy" objects into two nested Parcelable beans. The outer writeToParcel
 * writes task and then energy with writeParcelable, and the Parcel constructor reads them back in
 * the same order. Each nested bean writes its fields in a fixed order that its Parcel constructor
 * mirrors. A field added to any class must be written and read at the same position.
 */
package com.lorrenia.quasato.ktv.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class TaskInfoBean(
    @JvmField
    @SerializedName("task")
    var task: TaskBean? = null,
    @JvmField
    @SerializedName("energy")
    var energy: EnergyBean? = null
) : Parcelable {
    /**
     * Each nested class loader lets readParcelable locate that bean's CREATOR; a null written by
     * writeParcelable reads back as null.
     */
    constructor(src: Parcel) : this() {
        task = src.readParcelable(TaskBean::class.java.classLoader)
        energy = src.readParcelable(EnergyBean::class.java.classLoader)
    }


    /**
     * round, total and progress have no SerializedName, so their JSON keys are the field names.
     * Because the class has a no-arg constructor, Gson can start from these defaults and keep them
     * for keys missing from the JSON.
     */
    class EnergyBean() : Parcelable {
        @JvmField
        var round: Int = 0
        @JvmField
        var total: Int = 0
        @JvmField
        var progress: Int = 0
        @JvmField
        @SerializedName("reward_count")
        var rewardCount: Int = 0
        @JvmField
        @SerializedName("reward_img")
        var rewardImg: String = ""//奖品的图标
        @JvmField
        @SerializedName("lottery_img")
        var lotteryImg: String = ""//抽奖桶的图标
        @JvmField
        @SerializedName("category_img")
        var categoryImg: String = ""//物品的图标
        @JvmField
        @SerializedName("lottery_status")
        var lotteryStatus: Int = 0
        /**
         * Defaults to 1 when JSON omits reward_type.
         */
        @JvmField
        @SerializedName("reward_type")
        var rewardType: Int = 1 // 2: 星光

        /**
         * Read order is four ints, three strings, then two ints, matching writeToParcel. A null
         * string becomes "" so the non-null String fields stay valid.
         */
        constructor(src: Parcel) : this() {
            round = src.readInt()
            total = src.readInt()
            progress = src.readInt()
            rewardCount = src.readInt()
            rewardImg = src.readString() ?: ""
            lotteryImg = src.readString() ?: ""
            categoryImg = src.readString() ?: ""
            lotteryStatus = src.readInt()
            rewardType = src.readInt()
        }

        /**
         * When parcel is null every call is skipped and nothing is written.
         */
        override fun writeToParcel(parcel: Parcel?, flags: Int) {
            parcel?.writeInt(round)
            parcel?.writeInt(total)
            parcel?.writeInt(progress)
            parcel?.writeInt(rewardCount)
            parcel?.writeString(rewardImg)
            parcel?.writeString(lotteryImg)
            parcel?.writeString(categoryImg)
            parcel?.writeInt(lotteryStatus)
            parcel?.writeInt(rewardType)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Lists the fields by hand, so it only shows what is named here.
         */
        override fun toString(): String {
            return "EnergyBean(round=$round, total=$total, progress=$progress, rewardCount=$rewardCount, rewardImg='$rewardImg', lotteryImg='$lotteryImg', categoryImg='$categoryImg', lotteryStatus='$lotteryStatus')"
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<EnergyBean> {
                override fun createFromParcel(src: Parcel): EnergyBean {
                    return EnergyBean(src)
                }

                override fun newArray(size: Int): Array<EnergyBean?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    class TaskBean() : Parcelable {
        @JvmField
        var level: Int = 0
        @JvmField
        var total: Int = 0
        @JvmField
        var progress: Int = 0
        @JvmField
        @SerializedName("level_img")
        var levelImg: String? = ""//任务卡片等级底部的icon

        /**
         * levelImg is nullable, so a null written here reads back as null rather than "".
         */
        constructor(src: Parcel) : this() {
            level = src.readInt()
            total = src.readInt()
            progress = src.readInt()
            levelImg = src.readString()
        }

        /**
         * Writes level, total, progress, then levelImg, in the order the Parcel constructor reads
         * them.
         */
        override fun writeToParcel(parcel: Parcel?, flags: Int) {
            parcel?.writeInt(level)
            parcel?.writeInt(total)
            parcel?.writeInt(progress)
            parcel?.writeString(levelImg)
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun toString(): String {
            return "TaskBean(level=$level, total=$total, progress=$progress, levelImg='$levelImg')"
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<TaskBean> {
                override fun createFromParcel(src: Parcel): TaskBean {
                    return TaskBean(src)
                }

                override fun newArray(size: Int): Array<TaskBean?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Passes flags through to each nested bean's writeToParcel.
     */
    override fun writeToParcel(parcel: Parcel?, flags: Int) {
        parcel?.writeParcelable(task, flags)
        parcel?.writeParcelable(energy, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * Parcel uses this through the static CREATOR field that JvmField exposes, to rebuild the
         * bean and its arrays.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<TaskInfoBean> {
            override fun createFromParcel(src: Parcel): TaskInfoBean {
                return TaskInfoBean(src)
            }

            override fun newArray(size: Int): Array<TaskInfoBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
