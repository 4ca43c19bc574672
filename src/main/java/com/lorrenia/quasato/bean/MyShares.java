/*
 * Response bean adding a recording_list of Recordings to the fields inherited from
 * BaseResponseBean.
 */
package com.lorrenia.quasato.bean;

import com.lorrenia.framework.network.model.BaseResponseBean;
import com.lorrenia.quasato.general.bean.Recordings;

import java.util.List;

public class MyShares extends BaseResponseBean {
    public List<Recordings> recording_list;
}
