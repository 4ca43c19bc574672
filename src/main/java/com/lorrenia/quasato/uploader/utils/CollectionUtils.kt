package com.lorrenia.quasato.uploader.utils

import com.raizlabs.android.dbflow.byte_.do_.i
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction
import com.lorrenia.quasato.uploader.model.SliceJob

object CollectionUtils {

    @JvmStatic
    fun isEmpty(list: Collection<*>?): Boolean = list == null || list.isEmpty()

    /** The query's first row, or null. */
    @JvmStatic
    fun <T> first(query: i<T>): T? = query.queryList().firstOrNull()

    /** Saves the slices in one transaction. */
    class SliceJobSaveTransaction(private val jobs: List<SliceJob>) : ITransaction {
        override fun execute(wrapper: DatabaseWrapper) {
            jobs.forEach { it.save(wrapper) }
        }
    }
}
