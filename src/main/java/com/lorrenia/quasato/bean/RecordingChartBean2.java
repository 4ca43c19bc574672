/*
 * Holds a list of recordings together with a rule title and rule content string.
 */
package com.lorrenia.quasato.bean;

import com.lorrenia.quasato.general.bean.Recordings;

import java.util.List;

public class RecordingChartBean2 {

    public List<Recordings> recording_list;
    public String rule_content;
    public String rule_title;

}
