package com.brabeza.config;

import java.util.ArrayList;
import java.util.Date;

import com.brabeza.Account;
import com.brabeza.Amount;
import com.brabeza.DataModel;

/**
 * Collects what the entry form gives and makes the entry: a row of the model, with the columns
 * account, date, second date, value, unit and note.
 */
public class EntryBuilder {
    private Account account = null;
    private String note = "";
    private Date date = null;
    private Date secondDate = null;
    private Amount amount = null;
    private Integer quantity = null;
    private Object[] entry = null;

    public EntryBuilder withAccount(Account account) {
        this.account = account;
        return this;
    }

    public EntryBuilder withNote(String note) {
        this.note = note;
        return this;
    }

    public EntryBuilder withDate(Date date) {
        this.date = date;
        return this;
    }

    public EntryBuilder withValueDate(Date date) {
        return withDate(date);
    }

    public EntryBuilder withSecondDate(Date date) {
        this.secondDate = date;
        return this;
    }

    public EntryBuilder withEndDate(Date date) {
        return withSecondDate(date);
    }

    public EntryBuilder withAmount(Amount amount) {
        this.amount = amount;
        return this;
    }

    public EntryBuilder withRate(Amount rate) {
        return withAmount(rate);
    }

    public EntryBuilder withTotal(Amount total) {
        return withAmount(total);
    }

    public EntryBuilder withQuantity(int quantity) {
        this.quantity = quantity;
        return this;
    }

    /**
     * Makes the entry for the account and adds it to the account and to the model's rows.
     *
     * @return what is wrong with the entry; empty when it was made
     */
    public ArrayList<String> build(Account account) {
        ArrayList<String> problems = new ArrayList<String>();
        if (null == account) {
            problems.add("There is no account.");
        } else if (null != this.account && this.account != account) {
            problems.add("The entry was begun for another account.");
        }
        if (null == date) {
            problems.add("The entry has no date.");
        }
        if (null == amount && null == quantity && null == secondDate) {
            problems.add("The entry has no value and no second date.");
        }
        if (null != date && null != secondDate && secondDate.before(date)) {
            problems.add("The second date is before the date.");
        }
        if (null != amount && amount.getValue() < 0) {
            problems.add("The value is below zero.");
        }
        if (problems.isEmpty()) {
            entry = new Object[] { account.getName(), date, secondDate,
                    null != amount ? (Object) amount.getValue() : quantity,
                    null != amount ? amount.getUnit() : null, note };
            account.addEntry(entry);
            SPVFrame.getModel().addEntry(entry);
        }
        return problems;
    }

    /** The entry made, as the model labels it. */
    public String summary() {
        DataModel model = SPVFrame.getModel();
        return null == entry ? "" : model.getLabels().get(model.getEntries().indexOf(entry));
    }
}
