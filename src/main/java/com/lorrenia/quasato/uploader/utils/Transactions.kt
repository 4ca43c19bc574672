package com.lorrenia.quasato.uploader.utils

import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction
import com.lorrenia.quasato.uploader.model.SliceJob

object Transactions {

    /** Inserts the new slices of a registered job, each getting its row id. */
    class InsertSliceJobs(private val jobs: List<SliceJob>) : ITransaction {
        override fun execute(wrapper: DatabaseWrapper) {
            val adapter = FlowManager.getModelAdapter(SliceJob::class.java)
            jobs.forEach { adapter.insert(it, wrapper) }
        }
    }

    /** Deletes the slices of an earlier registration. */
    class DeleteSliceJobs(private val jobs: List<SliceJob>) : ITransaction {
        override fun execute(wrapper: DatabaseWrapper) {
            val adapter = FlowManager.getModelAdapter(SliceJob::class.java)
            jobs.forEach { adapter.delete(it, wrapper) }
        }
    }
}
