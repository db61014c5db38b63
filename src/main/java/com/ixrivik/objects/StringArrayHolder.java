/*
 * Holds a string array that is exposed only through a getter; nothing here assigns it.
 */
package com.ixrivik.objects;

public class StringArrayHolder {
    private String[] values;

    public String[] getValues() {
        return values;
    }
}
