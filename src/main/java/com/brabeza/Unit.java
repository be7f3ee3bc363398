package com.brabeza;

/**
 * One of the five units an amount is entered in; the entry form's unit choices in their order.
 */
public class Unit {
    private static final Unit[] units = { new Unit(0), new Unit(1), new Unit(2), new Unit(3), new Unit(4) };
    private final int index;

    private Unit(int index) {
        this.index = index;
    }

    public static Unit getInstance(int index) {
        return units[index];
    }

    @Override
    public String toString() {
        return String.valueOf(index + 1);
    }
}
