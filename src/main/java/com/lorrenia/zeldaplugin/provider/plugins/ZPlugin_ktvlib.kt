package com.lorrenia.zeldaplugin.provider.plugins

import com.lorrenia.ktvlib.KtvProvider
import com.lorrenia.zeldaplugin.provider.IProviderFactory

class ZPlugin_ktvlib: IProviderFactory{

    /**
     * This name must match the URI host "ktvlib" that ProviderManager routes on.
     */
    override fun getName() = "ktvlib"

    override fun getProviderClass(): Class<*> {
        return KtvProvider::class.java
    }
}
