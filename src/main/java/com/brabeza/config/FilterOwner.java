package com.brabeza.config;

/**
 * Is told when the filter toolbar has applied a filter.
 */
public interface FilterOwner {
    void onFilterApplied(boolean reset, ViewFilterToolBar toolBar);
}
