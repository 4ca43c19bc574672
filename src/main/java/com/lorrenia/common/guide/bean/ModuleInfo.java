package com.lorrenia.common.guide.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One module of the guide config: its id and the guides shown in it.
 */
public class ModuleInfo {

    public int mid;

    public List<GuideInfo> guideInfoList = new ArrayList<>();
}
