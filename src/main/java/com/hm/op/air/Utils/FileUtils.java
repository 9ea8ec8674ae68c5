/*
 * Loads an image from the app's assets as a Bitmap and returns null instead of throwing.
 */
package com.hm.op.air.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * 文件处理
 */
public class FileUtils {

    /** 读取assets中的图片，没有时返回null */
    public static Bitmap getImageFromAssetsFile(Context context, String fileName) {
        // try-with-resources closes the asset stream in every case. A missing file throws
        // IOException and gives null; data that cannot be decoded also gives null, from
        // decodeStream.
        try (InputStream is = context.getAssets().open(fileName)) {
            return BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            return null;
        }
    }
}
