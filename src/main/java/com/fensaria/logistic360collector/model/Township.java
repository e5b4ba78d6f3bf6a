/*
 * Holds one township record with its division and group IDs and names, its creator and its
 * creation date, all as plain strings read and written through getters and setters. IsSameDivision
 * is the only field that is not a string. It is a primitive, so it reads false until
 * setSameDivision is called, and its accessor pair drops the Is prefix.
 */
package com.fensaria.logistic360collector.model;

public class Township {
    String ID;
    String TownshipName;
    String CreatedBy;
    String DivisionID;
    String DivisionName;
    /**
     * CreatedDate is kept as text and is never parsed into a Date, unlike the date fields of the
     * request classes.
     */
    String CreatedDate;
    String GroupID;
    String GroupName;
    boolean IsSameDivision;

    public boolean isSameDivision() {
        return IsSameDivision;
    }

    public void setSameDivision(boolean sameDivision) {
        IsSameDivision = sameDivision;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getDivisionName() {
        return DivisionName;
    }

    public void setDivisionName(String divisionName) {
        DivisionName = divisionName;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public String getTownshipName() {
        return TownshipName;
    }

    public void setTownshipName(String townshipName) {
        TownshipName = townshipName;
    }

    public String getDivisionID() {
        return DivisionID;
    }

    public void setDivisionID(String divisionID) {
        DivisionID = divisionID;
    }

    public String getGroupID() {
        return GroupID;
    }

    public void setGroupID(String groupID) {
        GroupID = groupID;
    }

    public String getGroupName() {
        return GroupName;
    }

    public void setGroupName(String groupName) {
        GroupName = groupName;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(String createdDate) {
        CreatedDate = createdDate;
    }
}
