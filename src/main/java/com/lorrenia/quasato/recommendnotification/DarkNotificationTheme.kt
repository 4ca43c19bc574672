/*
 * Supplies dark title, background and subtitle colour resource IDs as a ColorScheme for the
 * recommendation notification.
 */
package com.lorrenia.quasato.recommendnotification

import com.lorrenia.quasato.R

class DarkNotificationTheme : ColorScheme() {
    override val titleColor: Int = R.color.player_title_dark

    override val backgroundColor: Int = R.color.player_background_dark

    override val subtitleColor: Int = R.color.player_subtitle_dark

}
