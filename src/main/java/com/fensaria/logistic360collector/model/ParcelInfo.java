/*
 * Carries one parcel row, filled through setters. Only the division, employee, sender and township
 * names, the quantity, the remark and the updated date have getters. The ID, customer, division ID
 * and created and updated-by fields can be written but not read back through this class.
 */
package com.fensaria.logistic360collector.model;

import java.util.Date;

/**
 * Plain data holder for one parcel info row. UpdatedDate stays null when the row's date
 * could not be parsed.
 */
public class ParcelInfo {
    String ID;
    String CustomerID;
    String CustomerCode;
    String DivisionID;
    String DivisionName;
    String EmployeeName;
    /**
     * A primitive int, so an unset quantity reads 0 rather than null.
     */
    int Quantity;
    String Remark;
    String SenderName;
    String TownshipName;
    /**
     * Held as a Date object, unlike the text dates of ExpenseList. The getter hands back the same
     * mutable instance, so a caller that changes it changes this row.
     */
    Date UpdatedDate;
    String UpdatedBy;
    String CreatedBy;

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setCustomerID(String customerID) {
        CustomerID = customerID;
    }

    public void setCustomerCode(String customerCode) {
        CustomerCode = customerCode;
    }

    public void setDivisionID(String divisionID) {
        DivisionID = divisionID;
    }

    public String getDivisionName() {
        return DivisionName;
    }

    public void setDivisionName(String divisionName) {
        DivisionName = divisionName;
    }

    public String getEmployeeName() {
        return EmployeeName;
    }

    public void setEmployeeName(String employeeName) {
        EmployeeName = employeeName;
    }

    public int getQuantity() {
        return Quantity;
    }

    public void setQuantity(int quantity) {
        Quantity = quantity;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getSenderName() {
        return SenderName;
    }

    public void setSenderName(String senderName) {
        SenderName = senderName;
    }

    public String getTownshipName() {
        return TownshipName;
    }

    public void setTownshipName(String townshipName) {
        TownshipName = townshipName;
    }

    public Date getUpdatedDate() {
        return UpdatedDate;
    }

    public void setUpdatedDate(Date updatedDate) {
        UpdatedDate = updatedDate;
    }

    public void setUpdatedBy(String updatedBy) {
        UpdatedBy = updatedBy;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }
}
