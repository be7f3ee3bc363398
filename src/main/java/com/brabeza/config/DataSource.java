package com.brabeza.config;

/**
 * Gives the filter toolbar the number of its level choices.
 */
public interface DataSource {
    int getLevelCount();
}
