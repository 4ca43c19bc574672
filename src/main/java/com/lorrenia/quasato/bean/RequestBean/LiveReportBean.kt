package com.lorrenia.quasato.bean.RequestBean

/**
 * Body of the report of a ktv room (ktv/room/{room_id}/report); no caller builds one.
 */
class LiveReportBean
