/*
 * Wraps one PictureDetailModel, fixed at construction and exposed through a getter, so it can be
 * passed around as a single typed object.
 */
package com.lorrenia.quasato.comment.input.model;

import com.lorrenia.quasato.lofter.detail.model.PictureDetailModel;

public class PictureDetailHolder {

    private PictureDetailModel pictureDetail;

    public PictureDetailHolder(PictureDetailModel pictureDetail) {
        this.pictureDetail = pictureDetail;
    }

    public PictureDetailModel getPictureDetail() {
        return pictureDetail;
    }
}
