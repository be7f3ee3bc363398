package com.brabeza.config;

/**
 * Gives the filter toolbar the session whose account takes the filters.
 */
public class FilterService {
    private static final FilterService instance = new FilterService();

    public static FilterService getInstance() {
        return instance;
    }

    public Session getSession() {
        return Session.current();
    }
}
