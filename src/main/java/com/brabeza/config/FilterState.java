package com.brabeza.config;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A named filter: the display text of each of the toolbar's columns.
 */
public class FilterState {
    private String name;
    private ArrayList<String> values;

    public FilterState(String name, ArrayList<String> values) {
        this.name = name;
        setValues(values);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<String> getValues() {
        return values;
    }

    public void setValues(ArrayList<String> values) {
        this.values = new ArrayList<String>(values);
    }

    public String getDescription() {
        return name + ": " + String.join(", ", values);
    }

    /** Whether every column is at its "any" choice. */
    public boolean isDefault() {
        return values.equals(Arrays.asList(ViewFilterToolBar.STATUS_ANY, ViewFilterToolBar.TYPE_ANY,
                ViewFilterToolBar.DATE_ANY, ViewFilterToolBar.LEVEL_ANY, ViewFilterToolBar.RESOURCE_ANY));
    }
}
