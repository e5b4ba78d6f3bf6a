/*
 * Holds one expense head's fields, filled through setters. CreatedBy has a setter but no getter,
 * so it can be written but not read back through this class.
 */
package com.fensaria.logistic360collector.model;

/**
 * Plain data holder for one expense head (code and name).
 */
public class ExpenseHead {
    String ID;
    String ExpenseCode;
    String ExpenseName;
    String CreatedBy;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getExpenseCode() {
        return ExpenseCode;
    }

    public void setExpenseCode(String expenseCode) {
        ExpenseCode = expenseCode;
    }

    public String getExpenseName() {
        return ExpenseName;
    }

    public void setExpenseName(String expenseName) {
        ExpenseName = expenseName;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }
}
