package com.lorrenia.quasato.bean.RequestBean

/**
 * Answer of the free-vip call of the internal users path; no caller reads a field of it.
 */
class FreeVipBean
