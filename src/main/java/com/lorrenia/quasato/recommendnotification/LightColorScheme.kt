/*
 * Color scheme that takes its background, title and subtitle from the light player color
 * resources.
 */
package com.lorrenia.quasato.recommendnotification

import com.lorrenia.quasato.R

class LightColorScheme : ColorScheme() {
    override val backgroundColor: Int = R.color.player_background_light
    override val titleColor: Int = R.color.player_title_light
    override val subtitleColor: Int = R.color.player_subtitle_light
}
