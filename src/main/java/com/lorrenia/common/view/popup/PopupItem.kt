/*
 * A menu entry: an id reported when tapped, and nullable display text.
 */
package com.lorrenia.common.view.popup

class PopupItem(@JvmField var id: Int, @JvmField var title: String?)
