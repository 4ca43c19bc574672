package com.quasato.lorrenia.capturelib.pickbgm.param

/**
 * Bgm 列表的排序
 *
 */
class BgmSortParam {
}
