/*
 * Single-method callback that hands an icon Bitmap to its implementer through onSuccess.
 */
package com.norrivik.appbox;

import android.graphics.Bitmap;

public interface AppDiceListener {
    void onSuccess(Bitmap iconBitmap);
}
