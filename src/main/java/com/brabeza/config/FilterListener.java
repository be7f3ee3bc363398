package com.brabeza.config;

import java.util.List;

import com.brabeza.Account;
import com.brabeza.Resource;

/**
 * Is told when the model's accounts or resources change.
 */
public interface FilterListener {
    void onDataChanged(Account selectedAccount, List<Account> allAccounts);

    void onListChanged(List<Resource> allResources);
}
