/*
 * Immutable holder of one list header, set once in the constructor and then only read. The title
 * is a CharSequence, so styled text can pass through, and no value is checked for null.
 */
package com.ixrivik.objects;

/**
 * A list header: title, description and the name of its icon drawable.
 */
public class HeaderItem {
    private CharSequence title;
    private String description;
    private String iconName;

    public HeaderItem(CharSequence title, String description, String iconName) {
        this.title = title;
        this.description = description;
        this.iconName = iconName;
    }

    public CharSequence getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getIconName() {
        return iconName;
    }
}
