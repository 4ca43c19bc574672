/*
 * Keeps a local cache of props keyed by propsId. cacheProps adds a new PropsDbModel for a propsId
 * it has not seen, and otherwise passes fresh column values matched on PROPS_ID. updatePkgLocalUrl
 * records where a package was stored. findByPropsId and observeCachedProps read one row back.
 */
package com.lorrenia.quasato.general.database.props

import com.raizlabs.android.dbflow.byte_.do_.ed
import com.lorrenia.quasato.general.props.model.Props
import io.reactivex.Observable

object PropsDao {

    /**
     * A new row starts with isPkgDownloaded false and no pkgLocalUrl, so the package counts as not
     * downloaded until updatePkgLocalUrl runs.
     */
    fun cacheProps(props: Props) {
        val model = findByPropsId(props.propsId)
        if (model == null) {
            val cacheModel = PropsDbModel()
            cacheModel.propsId = props.propsId
            cacheModel.name = props.name
            cacheModel.iconUrl = props.iconUrl
            cacheModel.pkgUrl = props.pkgUrl
            cacheModel.updateTime = System.currentTimeMillis()
            cacheModel.isPkgDownloaded = false
            cacheModel.insert()
        } else {
            // The download flag is kept only while the package URL is unchanged. Example: the
            // stored pkgUrl "a" is downloaded; an incoming "a" keeps the flag true, while an
            // incoming "b" writes false.
            ed.f(PropsDbModel::class.java)
                .f(
                    PropsTable.NAME.f(props.name),
                    PropsTable.ICON_URL.f(props.iconUrl),
                    PropsTable.PKG_URL.f(props.pkgUrl),
                    PropsTable.IS_PKG_DOWNLOADED.f(if (props.pkgUrl == model.pkgUrl) model.isPkgDownloaded else false),
                    PropsTable.UPDATE_TIME.f(System.currentTimeMillis())
                )
                .f(PropsTable.PROPS_ID.f(props.propsId))
                .y()
        }
    }

    /**
     * Yields null when no row has this propsId; cacheProps and observeCachedProps both branch on
     * that null.
     */
    fun findByPropsId(propsId: Long): PropsDbModel? {
        return ed.f()
            .f(PropsDbModel::class.java)
            .f(PropsTable.PROPS_ID.f(propsId))
            .f(1)
            .a()
    }

    /**
     * Writes the local path and the downloaded flag together but leaves updateTime as it was.
     */
    fun updatePkgLocalUrl(propsId: Long, pkgLocalUrl: String) {
        ed.f(PropsDbModel::class.java)
            .f(
                PropsTable.PKG_LOCAL_URL.f(pkgLocalUrl),
                PropsTable.IS_PKG_DOWNLOADED.f(true)
            )
            .f(PropsTable.PROPS_ID.f(propsId))
            .y()
    }

    /**
     * The lookup runs when this method is called, not on subscription, so the Observable holds a
     * snapshot. A cache miss becomes an error, not an empty stream.
     */
    @JvmStatic
    fun observeCachedProps(propsId: Long): Observable<PropsDbModel> {
        val model = findByPropsId(propsId)
        val observable: Observable<PropsDbModel> = if (model != null) {
            Observable.just(model)
        } else {
            Observable.error(RuntimeException("This props has no cache"))
        }
        return observable
    }
}
