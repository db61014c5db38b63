/*
 * Wraps one label string that is set once in the constructor and can only be read afterwards.
 */
package com.ixrivik.objects;

public class LabelHolder {
    private String label;

    public LabelHolder(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
