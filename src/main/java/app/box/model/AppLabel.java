package app.box.model;

/**
 * The system argument is ignored; only desc is stored, as text.
 */
public class AppLabel {

    public AppLabel(String system,String desc)
    {
        text = desc;
    }
    public String text="";
}
