package app.box.model;

public class AppInfo {


    /**
     * installed is true only when the value is exactly 1; any other number means false.
     */
    public AppInfo(String appName,String appPackage,String url,int code ,int installed,int size)
    {
        name = appName;
        packageName = appPackage;
        downloadUrl = url;
        versionCode = code;
        this.installed =(installed ==1) ? true: false;
        this.size = size;
    }
    public String name = "";
    public String packageName = "";
    public String downloadUrl = "";
    public int  versionCode = 0;
    public int size = 0;
    public boolean installed = false;

}
