/*
 * Holds one audit scan row as ten Strings, each written and read through plain accessors that
 * store values as given, with no checks, trimming or parsing.
 */
package com.fensaria.logistic360collector.model;

/**
 * Plain data holder for one row of the audit scan list. AuditDate is kept as text.
 */
public class AuditScanEntity {
    /**
     * All fields start as null, so each getter returns null until its setter has been called.
     */
    String ID;
    String AuditName;
    String AuditDate;
    String WayBillNo;
    String Sender;
    String FromTownshipName;
    String Receiver;
    String ToTownshipName;
    String Description;
    String StatusType;

    /**
     * ID can be set, but this class has no getter for it.
     */
    public void setID(String ID) {
        this.ID = ID;
    }

    public String getAuditName() {
        return AuditName;
    }

    public void setAuditName(String auditName) {
        AuditName = auditName;
    }

    public String getAuditDate() {
        return AuditDate;
    }

    public void setAuditDate(String auditDate) {
        AuditDate = auditDate;
    }

    public String getWayBillNo() {
        return WayBillNo;
    }

    public void setWayBillNo(String wayBillNo) {
        WayBillNo = wayBillNo;
    }

    public String getSender() {
        return Sender;
    }

    public void setSender(String sender) {
        Sender = sender;
    }

    public String getFromTownshipName() {
        return FromTownshipName;
    }

    public void setFromTownshipName(String fromTownshipName) {
        FromTownshipName = fromTownshipName;
    }

    public String getReceiver() {
        return Receiver;
    }

    public void setReceiver(String receiver) {
        Receiver = receiver;
    }

    public String getToTownshipName() {
        return ToTownshipName;
    }

    public void setToTownshipName(String toTownshipName) {
        ToTownshipName = toTownshipName;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getStatusType() {
        return StatusType;
    }

    public void setStatusType(String statusType) {
        StatusType = statusType;
    }
}
