package com.brabeza;

/**
 * How a criterion compares a column's value.
 */
public enum Operator {
    IS_ANY_VALUE, EQUALS, BETWEEN, AFTER, BEFORE
}
