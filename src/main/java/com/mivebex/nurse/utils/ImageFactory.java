/*
 * Encodes a bitmap as a JPEG at quality 90 to the given path, creating or overwriting the file,
 * and returns that file.
 */
package com.mivebex.nurse.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageFactory {

    public static File saveBitmapFile(Bitmap bitmap, String path) throws IOException {
        File file = new File(path);
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            // Closing in finally releases the stream even when compress throws.
            out.close();
        }
        return file;
    }
}
