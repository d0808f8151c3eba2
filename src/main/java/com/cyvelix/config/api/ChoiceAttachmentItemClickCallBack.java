/*
 * Picks how an attachment is chosen: camera capture or a picture file.
 */
package com.cyvelix.config.api;

/**
 * 选择附件的方式
 */
public interface ChoiceAttachmentItemClickCallBack {
    void capturePictureFromCamera();

    void choicePicturFromFile();
}
