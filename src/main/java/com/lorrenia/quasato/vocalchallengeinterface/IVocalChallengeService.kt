/*
 * Declares the vocal challenge service contract, tied through @ProviderClass to a named provider
 * class, with one flagged init method.
 */
package com.lorrenia.quasato.vocalchallengeinterface

import com.quavarex.annotations.method.MethodFlag
import com.quavarex.annotations.method.ProviderClass
import com.lorrenia.zeldaplugin.provider.ServiceProvider

@ProviderClass(className = "com.lorrenia.quasato.vocalchallengelib.VocalChallengeProvider")
interface IVocalChallengeService : ServiceProvider {
    @MethodFlag
    fun init()
}
