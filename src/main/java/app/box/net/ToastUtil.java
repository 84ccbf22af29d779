/*
 * Keeps one static Toast, created with the first caller's context, and replaces its text on each
 * call instead of stacking new toasts.
 */
package app.box.net;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static Toast toast;

    // 静态方法，方便调用
    public static void showToast(Context context, String message) {
        if (toast == null) {
            toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        }

        toast.setText(message);
        toast.show();
    }

}
