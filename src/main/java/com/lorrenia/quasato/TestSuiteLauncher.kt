// Stand-in: the launcher of the ad networks' mediation test suite. Ads are a host this build has no
// SDK for (README, Stand-ins), so the develop screen's entry opens nothing.
package com.lorrenia.quasato

import android.app.Activity

object TestSuiteLauncher {
    fun launch(activity: Activity) {
    }
}
