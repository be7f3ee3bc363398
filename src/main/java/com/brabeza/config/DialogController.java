package com.brabeza.config;

/**
 * The controller made for the column picker dialog; it holds the dialog it controls.
 */
public class DialogController {
    private final ColumnPickerDialog dialog;

    public DialogController(ColumnPickerDialog dialog) {
        this.dialog = dialog;
    }
}
