/*
 * Decodes a base64 picture and writes it as a JPEG into the public Pictures folder, then asks the
 * media scanner to index it. Every failure, whether an undecodable image, a failed compress or an
 * exception, returns false.
 */
package com.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片保存到相册
 * Saves pictures to the gallery
 */
public class ImgUtils {

    public static boolean saveImageToGallery(Context context, String base64) {
        try {
            byte[] bytes = ObjectUtil.base64ToByteArry(base64);
            Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            // Bytes that are not an image decode to null.
            if (bmp == null) {
                return false;
            }
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            // The result is ignored; if the folder cannot exist, opening the file throws and the
            // method returns false.
            dir.mkdirs();
            // The millisecond timestamp gives each save its own name.
            File file = new File(dir, "idiom_" + System.currentTimeMillis() + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            // JPEG at quality 90.
            boolean saved = bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
            // Closed before the result is checked, so the stream is released on both outcomes.
            out.close();
            if (!saved) {
                return false;
            }
            // 通知相册更新
            // Tell the media store
            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
