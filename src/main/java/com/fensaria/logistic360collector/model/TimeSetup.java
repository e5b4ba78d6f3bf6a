/*
 * Holds one time setup row: an ID, a description, from and to times, and a creator, all as plain
 * strings behind getters and setters. Nothing here parses or checks the times, so any format the
 * caller sets is kept as it is.
 */
package com.fensaria.logistic360collector.model;

public class TimeSetup {
    String ID;
    String Description;
    String FromTime;
    String ToTime;
    String CreatedBy;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getFromTime() {
        return FromTime;
    }

    public void setFromTime(String fromTime) {
        FromTime = fromTime;
    }

    public String getToTime() {
        return ToTime;
    }

    public void setToTime(String toTime) {
        ToTime = toTime;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }
}
