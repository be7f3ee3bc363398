package com.brabeza;

import com.brabeza.config.SPVFrame;

/**
 * A value in one of the units, as entered in the frame's entry form.
 */
public class Amount {
    private final double value;
    private final Unit unit;

    public Amount(double value, Unit unit, SPVFrame frame) {
        this.value = value;
        this.unit = unit;
    }

    public double getValue() {
        return value;
    }

    public Unit getUnit() {
        return unit;
    }
}
