/*
 * Immutable trip-planner option: its three values are set once in the constructor and only read
 * afterwards.
 */
package com.ixrivik.objects;

/**
 * A transport option of the trip planner: its type id, icon and label.
 */
public class TransportType {
    private int type;
    private int iconRes;
    private String label;

    public TransportType(int type, int iconRes, String label) {
        this.type = type;
        this.iconRes = iconRes;
        this.label = label;
    }

    public int getType() {
        return type;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getLabel() {
        return label;
    }
}
