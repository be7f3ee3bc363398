package com.brabeza.config;

/**
 * Rows of values by column, as the column picker reads them.
 */
public interface RowSource {
    int getRowCount();

    Object getValueAt(int row, int column);
}
