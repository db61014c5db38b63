/*
 * Immutable trunk-line record set once in the constructor. The colour is kept as a string, so
 * whoever draws it must parse it, for example with Color.parseColor; nothing here checks its
 * format.
 */
package com.ixrivik.objects;

/**
 * A trunk line: its id, name, description and colour ("#RRGGBB").
 */
public class TroncalItem {
    private int id;
    private String name;
    private String description;
    private String color;

    public TroncalItem(int id, String name, String description, String color) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.color = color;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getColor() {
        return color;
    }
}
