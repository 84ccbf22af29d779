package app.box.model;

/**
 * The name argument is ignored; only the download url is stored.
 */
public class AppLabel {

    public AppLabel(String name,String url)
    {
        this.url = url;
    }
    public String url="";
}
