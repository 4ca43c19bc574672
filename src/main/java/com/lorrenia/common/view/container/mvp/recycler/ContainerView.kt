package com.lorrenia.common.view.container.mvp.recycler

import com.lorrenia.common.view.container.contract.ContainerContract

/** The list screen's view; one type with [ContainerContract.ContainerView]. */
typealias ContainerView = ContainerContract.ContainerView
