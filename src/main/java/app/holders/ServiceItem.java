package app.holders;

/**
 * Read-only holder of a description, an integer code and a label, exposed only through getters.
 */
public class ServiceItem {

    public String getDescription() {
        return description;
    }

    public int getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }
    private String description;
    private int code;
    private String label;
}
