/*
 * Turns a Bitmap into PNG or JPEG bytes at quality 100, and recycles it if asked.
 */
package net.sourceforge.simcpux;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class Util {

    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        return compress(bmp, Bitmap.CompressFormat.PNG, needRecycle);
    }

    public static byte[] bmpToJPEGByteArray(final Bitmap bmp, final boolean needRecycle) {
        return compress(bmp, Bitmap.CompressFormat.JPEG, needRecycle);
    }

    private static byte[] compress(Bitmap bmp, Bitmap.CompressFormat format, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // The whole image is compressed before any recycle below, so the bytes are complete. PNG
        // ignores the quality value.
        bmp.compress(format, 100, output);
        if (needRecycle) {
            // After recycling, the caller's bitmap can no longer be drawn or compressed.
            bmp.recycle();
        }
        return output.toByteArray();
    }
}
