package com.bribetix.wstechapi;

/**
 * <b>所属产品：</b>PView <br/>
 * <b>文件说明：</b>保存资源id的类<br/>
 */
public final class R {
    private R() {
    }

    /**
     * <b>所属产品：</b>PView <br/>
     * <b>文件说明：</b>保存String的id<br/>
     */
    public static final class string {
        public static final int app_name = 2131951767;

        private string() {
        }
    }
}
