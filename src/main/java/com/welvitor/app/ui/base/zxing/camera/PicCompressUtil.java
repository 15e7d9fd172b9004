/*
 * Shrinks a stored photo by decoding it at a reduced sample size and saving the result as a
 * full-quality JPEG beside the source, returning the new file name.
 */
package com.welvitor.app.ui.base.zxing.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

public class PicCompressUtil {

    private String path = "/sdcard/DCIM/Camera/";

    /**
     * The path is joined to file names by plain concatenation, so it must end with a separator.
     */
    public PicCompressUtil(String path) {
        this.path = path;
    }


    public String compress(String fileName) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels; the flag is
        // reset so the second decode returns a real bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path + fileName, options);
        options.inJustDecodeBounds = false;
        // Sample size is the square root of pixel count divided by 480000, truncated; a 2000x1500
        // image gives 2, so each side is decoded at about half or less.
        int size = (int)Math.sqrt(options.outWidth*options.outHeight/480000f);
        // Images under 480000 pixels give 0, which is clamped to 1, meaning no downsampling.
        if (size <= 0) size = 1;
        options.inSampleSize = size;
            Bitmap bitmap = BitmapFactory.decodeFile(path + fileName, options);

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        System.out.println(w + " " + h);
        // Every ".jpg" in the name is removed before the suffix is added, so "a.jpg" becomes
        // "a_comp.jpg".
        String compName = fileName.replace(".jpg", "") + "_comp.jpg";
        File compFile = new File(path + compName);
        try {
            FileOutputStream out = new FileOutputStream(compFile);
            // The stream is flushed and closed only when compression reports success.
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                out.flush();
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return compName;

    }
}
