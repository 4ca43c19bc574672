/*
 * Pairs a changeable tab title with that tab's fragment.
 */
package com.lorrenia.quasato.playdetail.adapter

import androidx.fragment.app.Fragment

class TabItem(var title: String, val fragment: Fragment)
