package com.lorrenia.quasato.bean.RequestBean

/**
 * Body of the report of a recording (report/{recording_id}); no caller builds one.
 */
class ReportBean
