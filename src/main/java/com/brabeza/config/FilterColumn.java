package com.brabeza.config;

/**
 * The filter toolbar's columns, in the order of its combos.
 */
public enum FilterColumn {
    STATUS, TYPE, DATE, LEVEL, RESOURCE
}
