package com.quasato.lorrenia.capturelib.pickbgm.param

/**
 * Bgm列表的筛选
 *
 */
class BgmFilterParam {

}
