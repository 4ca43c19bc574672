/*
 * Paged response of RecordPickSongBean items, adding nothing to PageResponse.
 */
package com.lorrenia.recorder.recorderlib.picksong.bean

import com.lorrenia.quasato.general.list.PageResponse

class PickSongRes : PageResponse<RecordPickSongBean>()
