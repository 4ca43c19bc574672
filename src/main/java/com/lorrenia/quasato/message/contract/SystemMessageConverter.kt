/*
 * Runs a generic list presenter over items from SystemFamilyLoader and passes convert as its item
 * transform, so each raw loader item is mapped to a display model chosen by its runtime type.
 */
package com.lorrenia.quasato.message.contract

import com.lorrenia.quasato.general.list.ListPresenter
import com.lorrenia.quasato.general.list.ListView2
import com.lorrenia.quasato.message.bean.MessageItemBean
import com.lorrenia.quasato.message.family.SystemFamilyLoader
import com.lorrenia.quasato.message.binder.system.SystemFamilyJoinBinder
import com.lorrenia.quasato.message.model.system.SystemCommonModel
import com.lorrenia.quasato.message.model.system.SystemFamilyModel

class SystemMessageConverter : ListPresenter<Any, ListView2>(SystemFamilyLoader(), {
    convert(it)
}, null) {

    companion object {
        /**
         * Dispatches on runtime type: a MessageItemBean becomes a SystemCommonModel, and a join
         * bean becomes a FamilyJoinModel built from its joining users and join count.
         */
        fun convert(sourceMode: Any): Any {
            return when (sourceMode) {
                is MessageItemBean -> {
                    SystemCommonModel.convertFromFamilyMessageBean(sourceMode)
                }
                is SystemFamilyModel.MessageJoinBean -> {
                    SystemFamilyJoinBinder.FamilyJoinModel.create(sourceMode.familyJoinUsers, sourceMode.joinUserNum)
                }
                else -> {
                    // Any other type throws, so every new item type the loader can emit needs its
                    // own branch here.
                    throw IllegalArgumentException("unsupport source type: ${sourceMode.javaClass.simpleName}")
                }
            }
        }
    }
}
