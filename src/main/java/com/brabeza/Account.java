package com.brabeza;

import java.util.LinkedList;

import com.brabeza.config.FilterState;

/**
 * The account that the entries are made for; it holds its entries and the filter last applied to it.
 */
public class Account extends Resource {
    private final String id;
    private final LinkedList<Object[]> entries = new LinkedList<Object[]>();
    private FilterState filterState = null;

    public Account(String id, String name) {
        super(name);
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public LinkedList<Object[]> getEntries() {
        return entries;
    }

    public void addEntry(Object[] entry) {
        entries.add(entry);
    }

    public FilterState getFilterState() {
        return filterState;
    }

    public void setFilterState(FilterState filterState) {
        this.filterState = filterState;
    }
}
