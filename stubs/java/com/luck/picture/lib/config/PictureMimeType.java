// Stand-in for PictureSelector's PictureMimeType (com.luck.picture.lib.config): media kinds.
package com.luck.picture.lib.config;

public class PictureMimeType {

    public static int ofImage() {
        return 1;
    }
}
