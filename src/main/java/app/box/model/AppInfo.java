package app.box.model;

public class AppInfo {


    /**
     * apk is true only when the value is exactly 1; any other number means false.
     */
    public AppInfo(String appName,String appIcon,String url,int weight ,int apk,int id)
    {
        name = appName;
        icon = appIcon;
        downloadUrl = url;
        this.weight = weight;
        this.apk = apk == 1;
        this.id = id;
    }
    public String name = "";
    public String icon = "";
    public String downloadUrl = "";
    public int  weight = 0;
    public int id = 0;
    public boolean apk = false;

}
