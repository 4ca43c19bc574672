package com.lorrenia.quasato.bean.RequestBean;

/**
 * Body of the share report of a recording: the text that was shared.
 */
public class ShareBean {
    private String content;

    public ShareBean(String content) {
        this.content = content;
    }
}
