/*
 * Response body holding a public props_infos list, which is empty rather than null by default.
 */
package com.lorrenia.live.model.response;

import com.lorrenia.live.model.GiftPropsInfo;

import java.util.ArrayList;
import java.util.List;

public class GiftPropsInfoResponse extends BaseResponse {
    public List<GiftPropsInfo> props_infos = new ArrayList<>();
}
