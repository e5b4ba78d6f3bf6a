/*
 * Carries one expense row whose fields are set one at a time. Only Amount, ExpenseDate,
 * ExpenseHead and Remark have getters. ID, ExpenseID, the file and document fields and the created
 * and updated fields can be written but not read back through this class.
 */
package com.fensaria.logistic360collector.model;

/**
 * Plain data holder for one row of the expense list. ExpenseDate is kept as text.
 */
public class ExpenseList {
    String ID;
    String ExpenseID;
    /**
     * A primitive double, so a row whose amount was never set reads 0.0 rather than null.
     */
    double Amount;
    String CreatedBy;
    String DocumentPath;
    String ExpenseBy;
    String ExpenseByName;
    String ExpenseDate;
    /**
     * Holds a String, not the ExpenseHead model of this package, even though the names match.
     */
    String ExpenseHead;
    String FileName;
    String FileType;
    String Remark;
    String UpdatedBy;
    String UpdatedDate;

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setExpenseID(String expenseID) {
        ExpenseID = expenseID;
    }

    public double getAmount() {
        return Amount;
    }

    public void setAmount(double amount) {
        Amount = amount;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public void setDocumentPath(String documentPath) {
        DocumentPath = documentPath;
    }

    public void setExpenseBy(String expenseBy) {
        ExpenseBy = expenseBy;
    }

    public void setExpenseByName(String expenseByName) {
        ExpenseByName = expenseByName;
    }

    public String getExpenseDate() {
        return ExpenseDate;
    }

    public void setExpenseDate(String expenseDate) {
        ExpenseDate = expenseDate;
    }

    public String getExpenseHead() {
        return ExpenseHead;
    }

    public void setExpenseHead(String expenseHead) {
        ExpenseHead = expenseHead;
    }

    public void setFileName(String fileName) {
        FileName = fileName;
    }

    public void setFileType(String fileType) {
        FileType = fileType;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public void setUpdatedBy(String updatedBy) {
        UpdatedBy = updatedBy;
    }

    public void setUpdatedDate(String updatedDate) {
        UpdatedDate = updatedDate;
    }
}
