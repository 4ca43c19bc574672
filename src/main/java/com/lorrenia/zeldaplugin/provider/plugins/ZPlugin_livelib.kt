package com.lorrenia.zeldaplugin.provider.plugins

import com.lorrenia.livelib.LiveProvider
import com.lorrenia.zeldaplugin.provider.IProviderFactory

class ZPlugin_livelib: IProviderFactory{

    /**
     * This name must match the URI host "livelib" that ProviderManager routes on.
     */
    override fun getName() = "livelib"

    override fun getProviderClass(): Class<*> {
        return LiveProvider::class.java
    }
}
