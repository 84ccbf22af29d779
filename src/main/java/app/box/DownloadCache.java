/*
 * Holds download state. On construction it reads a comma-separated list of ids from the file
 * "appDownIds" into downloadIds. The file sits in a "data" directory next to the app's files
 * directory, which is the parent of getFilesDir. A missing or unreadable file leaves downloadIds
 * as the empty list created at field init.
 */
package app.box;

import android.content.Context;
import android.util.Log;

import app.box.model.AppInfo;
import app.box.net.CacheFile;

import com.norrivik.appbox.IDownPermissionCheckCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;

public class DownloadCache {


    public IDownPermissionCheckCallback permissionCallback;
    public Context context;
    public CacheFile cacheFile;

    /**
     * loadCache replaces this list with a new one and does not merge into it.
     */
    public ArrayList<String > downloadIds=new ArrayList<String>();
    public ArrayList<AppInfo> appInfos;
    public ArrayList<Integer> orders = new ArrayList<Integer>();
    public AppInfo currentInfo;
    public String downloadName = "";
    public boolean downloading= false;



    public final void loadCache() {
        String text = "";

        FileInputStream fis= null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        File file = new File(cacheFile.context.getFilesDir().getParent() + File.separator + "data", cacheFile.fileName);
        try {
            fis = new FileInputStream(file);
            FileChannel c = fis.getChannel();
            // Reads in 8192-byte chunks. Each pass flips the buffer, copies len bytes out, then
            // clears the buffer for the next read, until read returns -1 at end of file.
            ByteBuffer bb = ByteBuffer.allocate(8192);
            int len = 0;

            while((len = c.read(bb)) != -1) {

                ((Buffer)bb).flip();
                out.write(bb.array(), 0, len);
                ((Buffer)bb).clear();
            }

            // Bytes are decoded with the platform default charset.
            text = out.toString();

        } catch (IOException ex) {
            ex.printStackTrace();
            text = "";
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        Log.d("AppBox"," cache Content  -addView "+ text );
        if(!text.isEmpty())
        {
            // For example, "a,b,c" gives three ids. split drops trailing empty pieces, so "a,b,"
            // gives two.
            downloadIds =new ArrayList<String>(Arrays.asList(text.split(",")));
        }
    }

    public DownloadCache(Context context, IDownPermissionCheckCallback callback) {
        this.context = context;
        cacheFile = new CacheFile("appDownIds", context);
        // Must run after cacheFile is created, because loadCache reads its name and context.
        loadCache();
        permissionCallback =callback;
        Log.d("AppBox", "AppDownloadIcon Constructor");
    }
}
