package com.brabeza.config;

import java.awt.event.ActionEvent;
import java.util.LinkedList;

import javax.swing.AbstractAction;

import com.brabeza.Criterion;
import com.brabeza.Operator;

/**
 * Applies the resource combo's choice to the toolbar's filter. A column item opens the column picker on
 * the model for that column, and the value picked becomes the column's criterion.
 */
public class ResourceComboAction extends AbstractAction {
    private final StatusComboListener listener;

    public ResourceComboAction(final ViewFilterToolBar toolBar) {
        listener = new StatusComboListener(toolBar, ViewFilterToolBar.RESOURCE_ANY, FilterColumn.RESOURCE) {
            @Override
            protected void apply(String text) {
                LinkedList<Criterion> crits = criteria(text);
                if (null != crits && crits.getFirst().getOperator() == Operator.EQUALS
                        && null == crits.getFirst().getValue()) {
                    int column = crits.getFirst().getColumn();
                    ColumnPickerDialog.show(SPVFrame.getModel(), column);
                    if (ColumnPickerDialog.resultCode != 1) {
                        return;
                    }
                    crits.set(0, new Criterion(column, Operator.EQUALS, ColumnPickerDialog.getSelectedValue(), null, true));
                }
                ViewFilterToolBar.applyFilterValue(toolBar, FilterColumn.RESOURCE, crits);
            }
        };
    }

    public void actionPerformed(ActionEvent e) {
        listener.actionPerformed(e);
    }
}
