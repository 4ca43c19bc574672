package com.lorrenia.quasato.bean.RequestBean

/**
 * Answer of the tips call; no caller reads a field of it.
 */
class TipsBean
