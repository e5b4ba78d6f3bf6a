/*
 * Holds one reason entry, pairing an ID and a ReasonType with a description and creator, through
 * plain accessors whose fields start as null.
 */
package com.fensaria.logistic360collector.model;

public class Reason {
    String ID;
    /**
     * ReasonType is free text, and no set of allowed values is checked here.
     */
    String ReasonType;
    String Description;
    String CreatedBy;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getReasonType() {
        return ReasonType;
    }

    public void setReasonType(String reasonType) {
        ReasonType = reasonType;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }
}
