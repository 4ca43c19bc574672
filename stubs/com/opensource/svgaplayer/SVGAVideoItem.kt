// Stand-in for SVGAPlayer (com.opensource.svgaplayer, not served): the older name of SVGAVideoEntity.
package com.opensource.svgaplayer

typealias SVGAVideoItem = SVGAVideoEntity
