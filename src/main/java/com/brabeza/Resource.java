package com.brabeza;

/**
 * Something of the model that the filter toolbar offers by its name.
 */
public class Resource {
    private final String name;

    public Resource(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
