/*
 * Runnable that sets the filter state on its account, replacing the state it had; the account and
 * state are both fixed when the command is made.
 */
package com.brabeza.config;

import com.brabeza.Account;

/**
 * Gives the account the filter; SPVFrame.submit runs it.
 */
public class FilterCommand implements Runnable {
    private final Account account;
    private final FilterState state;

    public FilterCommand(Account account, FilterState state) {
        this.account = account;
        this.state = state;
    }

    public void run() {
        account.setFilterState(state);
    }
}
