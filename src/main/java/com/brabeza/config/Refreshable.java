package com.brabeza.config;

/**
 * A view that can be refreshed or reset.
 */
public interface Refreshable {
    void onRefresh();

    void onReset();
}
