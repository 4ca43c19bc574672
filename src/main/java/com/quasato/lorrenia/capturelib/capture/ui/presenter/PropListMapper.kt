/*
 * Maps database props rows into adapter models for an RxJava map step. The result always starts
 * with a fixed normal entry of id 0, followed by one model per row in input order, each marked
 * selected when its id equals selectedId. For selectedId 5 and rows 3 and 5, three items come out
 * with only the third selected; an empty input gives just the normal entry.
 */
package com.quasato.lorrenia.capturelib.capture.ui.presenter

import com.quasato.lorrenia.capturelib.R
import com.quasato.lorrenia.capturelib.capture.ui.adapter2.PropsAdapter
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.general.database.props.PropsDbModel
import com.lorrenia.quasato.general.props.PropsManager
import io.reactivex.functions.Function

class PropListMapper(private val selectedId: Int) : Function<List<PropsDbModel>, ArrayList<PropsAdapter.PropsModel>> {
    override fun apply(dbModels: List<PropsDbModel>): ArrayList<PropsAdapter.PropsModel> = mapToPropItems(dbModels)

    private fun mapToPropItems(dbModels: List<PropsDbModel>): ArrayList<PropsAdapter.PropsModel> {
        return ArrayList<PropsAdapter.PropsModel>().apply {
            add(PropsAdapter.PropsModel(
                    0,
                    null,
                    ResourceUtils.getString(R.string.capturelib_video_props_normal),
                    2,
                    selectedId == 0)
            )
            dbModels.forEach {
                add(PropsAdapter.PropsModel(
                        it.propsId.toInt(),
                        it.iconUrl,
                        it.name,
                        if (PropsManager.isDownloaded(it)) 2 else 0,
                        selectedId == it.propsId.toInt())
                )
            }

        }
    }

}
