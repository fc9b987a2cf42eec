package com.ralrimex.model;

/**
 * An action row in a popup menu: its label and icon.
 */
public class Operate {
    private String name;
    private int image;

    public Operate(String name, int image) {
        this.name = name;
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public int getImage() {
        return image;
    }
}
