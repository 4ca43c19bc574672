/*
 * Holds one cached props row: the row id, propsId, name, icon and package URLs, the local package
 * path, the download flag and the update time. equals, hashCode and toString are all built from
 * these eight values.
 */
package com.lorrenia.quasato.general.database.props

import com.raizlabs.android.dbflow.structure.c

/**
 * propsId is the column PropsDao searches by. The nullable isPkgDownloaded and updateTime stay
 * null until PropsDao fills them.
 */
class PropsDbModel(
    var id: Long = 0,

    var propsId: Long = 0,

    var name: String? = null,

    var iconUrl: String? = null,

    var pkgUrl: String? = null,

    var pkgLocalUrl: String? = null,

    var isPkgDownloaded: Boolean? = null,

    var updateTime: Long? = null
) : c() {
    /**
     * All eight properties are compared, including id, so two rows with the same propsId but
     * different ids are unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other is PropsDbModel) {
            return id == other.id &&
                    propsId == other.propsId &&
                    name == other.name &&
                    iconUrl == other.iconUrl &&
                    pkgUrl == other.pkgUrl &&
                    pkgLocalUrl == other.pkgLocalUrl &&
                    isPkgDownloaded == other.isPkgDownloaded &&
                    updateTime == other.updateTime
        }
        return false
    }

    /**
     * Uses the same eight properties as equals, folding them with 31 and counting null as 0, so
     * equal models give equal hashes.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + propsId.hashCode()
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (iconUrl?.hashCode() ?: 0)
        result = 31 * result + (pkgUrl?.hashCode() ?: 0)
        result = 31 * result + (pkgLocalUrl?.hashCode() ?: 0)
        result = 31 * result + (isPkgDownloaded?.hashCode() ?: 0)
        result = 31 * result + (updateTime?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "PropsDBModel(id=$id, propsId=$propsId, name=$name, iconUrl=$iconUrl, " +
                "pkgUrl=$pkgUrl, pkgLocalUrl=$pkgLocalUrl, isPkgDownloaded=$isPkgDownloaded, " +
                "updateTime=$updateTime)"
    }
}
