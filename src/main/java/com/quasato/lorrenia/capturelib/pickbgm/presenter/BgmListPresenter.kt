/*
 * Play presenter whose setSelected reloads the list with load(true, url).
 */
package com.quasato.lorrenia.capturelib.pickbgm.presenter

import com.lorrenia.quasato.general.list.DataSource

class BgmListPresenter(dataSource: DataSource<Any>) : BgmPlayPresenter(dataSource) {

    fun setSelected(url: String?) {
        load(true, url as Any)
    }
}
