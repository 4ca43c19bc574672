package com.lorrenia.quasato.general.bean

/**
 * Body of the photo create call (photos); no caller builds one.
 */
class PhotoCreateRequest
