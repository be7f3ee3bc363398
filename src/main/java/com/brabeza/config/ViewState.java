package com.brabeza.config;

import java.util.Date;

/**
 * The timeline's view: the date it shows up to and its time scale.
 */
public class ViewState {
    private final Date date;
    private final TimeScale timeScale;

    public ViewState(Date date, TimeScale timeScale) {
        this.date = date;
        this.timeScale = timeScale;
    }

    public Date getDate() {
        return date;
    }

    public TimeScale getTimeScale() {
        return timeScale;
    }
}
