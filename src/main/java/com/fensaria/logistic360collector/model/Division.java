package com.fensaria.logistic360collector.model;

/**
 * Plain data holder for one division row of the division list.
 */
public class Division {
    String ID;
    String DivisionName;
    String CreatedBy;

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

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }
}
