package com.lorrenia.common.view.container.mvp.recycler

import com.lorrenia.common.view.container.contract.ContainerContract

/** The list screen's presenter; one type with [ContainerContract.ContainerPresenter]. */
typealias ContainerPresenter<V> = ContainerContract.ContainerPresenter<V>
