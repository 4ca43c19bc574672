/*
 * Sends label selections from a `SingLabelDelegate` and from a `HorizontalLabelPresenter` to the
 * single listener given to the constructor. Both wrappers forward to the same place, so the
 * receiver cannot tell which of them produced a selection. When the listener is null, selections
 * are ignored.
 */
package com.lorrenia.quasato.sing.artist

import com.quavarex.lego.d
import com.lorrenia.quasato.general.bean.LabelBean
import com.lorrenia.quasato.sing.adapter.HorizontalLabelPresenter
import com.lorrenia.quasato.sing.adapter.SingLabelDelegate

class LabelSelectAdapter(val listener: OnLabelSelectListener?) : d() {

    init {
        f(SingLabelDelegate(object : OnLabelSelectListener {
            /**
             * on label selected
             */
            override fun onLabelSelected(label: LabelBean) {
            this@LabelSelectAdapter.listener?.onLabelSelected(label)
            }

        }))
        // Same forwarding as above, for the second item type.
        f(HorizontalLabelPresenter(object : OnLabelSelectListener {
            /**
             * on label selected
             */
            override fun onLabelSelected(label: LabelBean) {
                this@LabelSelectAdapter.listener?.onLabelSelected(label)
            }
        }))
    }

    interface OnLabelSelectListener {
        fun onLabelSelected(bean: LabelBean)
    }

}
