/*
 * Holds one mutable string. onUpdate, onLogin and onLogout have empty bodies, so calling them
 * changes nothing unless a subclass overrides them.
 */
package app.model;

public class StringHolder {

    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void onUpdate(String value) {
    }

    public void onLogin(String value) {
    }

    public void onLogout(String value) {
    }
}
