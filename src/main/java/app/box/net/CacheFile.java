/*
 * Pairs a file name with the Context used to locate that file on disk.
 */
package app.box.net;

import android.content.Context;

public class CacheFile {
    public String fileName = "";
    public Context context;
    public CacheFile(String fileName, Context context) {
        this.fileName = fileName;
        this.context = context;
    }
}
