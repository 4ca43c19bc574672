package com.lorrenia.chatlib.bean.message;

import io.rong.message.ImageMessage;

/**
 * An image message that also carries the picture's size, so the chat's image cells can lay out
 * before the picture loads. MessageConverter makes it from the server's image content.
 */
public class ImageMessageSelf extends ImageMessage {
    private int width;
    private int height;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
