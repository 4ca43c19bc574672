/*
 * Drops props whose version the SDK doesn't support, writes each remaining one to the database and
 * returns the rows read back, in input order.
 */
package com.lorrenia.quasato.general.props

import com.lorrenia.quasato.general.database.props.PropsDao
import com.lorrenia.quasato.general.database.props.PropsDbModel
import com.lorrenia.quasato.general.props.model.Props
import io.reactivex.functions.Function

/** 将获取的道具列表入库 */
internal object PropsDbMapper : Function<List<Props>, ArrayList<PropsDbModel>> {

    override fun apply(propsList: List<Props>): ArrayList<PropsDbModel> {
        val result = ArrayList<PropsDbModel>()
        propsList.filter { PropsManager.isVersionSupported(it.version) }
            .forEach {
                PropsDao.cacheProps(it)
                // propsId must be non-null here, and a row not found after caching is left out of
                // the result.
                val dbModel = PropsDao.findByPropsId(it.propsId!!)
                dbModel?.let { it1 -> result.add(it1) }
            }
        return result
    }
}
