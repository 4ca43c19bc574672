package com.lorrenia.quasato.online.bean

/**
 * Body of the grab-red-envelope request: the envelope's id and key and the way it is grabbed.
 */
class RpGrabRequest(var red_id: Long = 0, var red_key: String? = null, var grab_type: Int = 0)
