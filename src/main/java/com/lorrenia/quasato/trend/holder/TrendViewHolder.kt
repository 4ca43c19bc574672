/*
 * Adds nothing to BaseViewHolder and only passes the item view through.
 */
package com.lorrenia.quasato.trend.holder

import android.view.View

class TrendViewHolder(itemView: View) : BaseViewHolder(itemView)
