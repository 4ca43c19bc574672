/*
 * Declares callbacks for selection, clearing and a shown filter name.
 */
package com.lorrenia.baserecord.view

interface RecordViewCallback{
    fun onSelected()
    fun onCleared()
    fun onNameShown(filterName: String?)
}
