/*
 * Holds a ranking response with a starlight or wealth chart; getChart prefers the starlight one
 * and may return null.
 */
package com.lorrenia.quasato.live.bean;

import com.lorrenia.quasato.user.model.UserModel;

import java.util.List;

public class RankResp {
    public String callback;

    public Chart userStarlightChart;
    public Chart userWealthChart;

    public Chart getChart() {
        return userStarlightChart == null ? userWealthChart : userStarlightChart;
    }

    public static class Chart {
        public List<UserModel> userList;
    }
}
