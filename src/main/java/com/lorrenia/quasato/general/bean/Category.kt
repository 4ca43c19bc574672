/*
 * Holds a category with a name, icon URL, link, language, id, new flag and an optional list of
 * child categories, filled by Gson and passed between components as a Parcelable. Child categories
 * are themselves Category objects, so parcelling walks the tree recursively through the same
 * CREATOR.
 */
package com.lorrenia.quasato.general.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.lorrenia.framework.utils.extensions.readBoolean
import com.lorrenia.framework.utils.extensions.writeBoolean

class Category : Parcelable {
    @SerializedName("name")
    @JvmField
    var name: String? = ""
    @SerializedName("icon")
    @JvmField
    var imageUrl: String? = ""
    @SerializedName("new_tag")
    @JvmField
    var isNew: Boolean = false

    @SerializedName("link")
    @JvmField
    var actionUrl: String? = ""
    @SerializedName("language")
    @JvmField
    var language: String? = ""

    @SerializedName("id")
    @JvmField
    var id: Long = 0

    @SerializedName("children")
    @JvmField
    var secondCategoryList: List<Category>? = null

    constructor() {}

    /**
     * Reads fields in the order writeToParcel writes them, which starts with id rather than
     * following declaration order.
     */
    constructor(source: Parcel) : this() {
        id = source.readLong()
        name = source.readString()
        imageUrl = source.readString()
        language = source.readString()
        actionUrl = source.readString()
        isNew = source.readBoolean()
        // A list written as null comes back null here, since writeTypedList records -1 for a null
        // list and createTypedArrayList returns null on reading it.
        secondCategoryList = source.createTypedArrayList(Category.CREATOR)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(name)
        dest.writeString(imageUrl)
        dest.writeString(language)
        dest.writeString(actionUrl)
        dest.writeBoolean(isNew)
        dest.writeTypedList(secondCategoryList)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Category> = object : Parcelable.Creator<Category> {
            override fun createFromParcel(source: Parcel): Category {
                return Category(source)
            }

            override fun newArray(size: Int): Array<Category?> {
                return arrayOfNulls(size)
            }
        }
    }

}
