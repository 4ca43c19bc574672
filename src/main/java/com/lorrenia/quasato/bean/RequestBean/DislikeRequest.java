package com.lorrenia.quasato.bean.RequestBean;

/**
 * Body of the feeds dislike call: the kind of the disliked item and its id.
 */
public class DislikeRequest {
    private String type;
    private String id;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
