/*
 * Declares one method through which implementers report a source name.
 */
package com.lorrenia.quasato.break_.launch

/**
 * 告诉别人自己的名字
 */
interface NameProvider {
    fun getSourceName(): String
}
