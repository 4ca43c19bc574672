/*
 * Color scheme with a transparent background that reuses the light player title and subtitle
 * colors.
 */
package com.lorrenia.quasato.recommendnotification

import com.lorrenia.quasato.R

class TransparentColorScheme : ColorScheme() {
    override val backgroundColor: Int = R.color.transparent
    override val titleColor: Int = R.color.player_title_light
    override val subtitleColor: Int = R.color.player_subtitle_light
}
