/*
 * Holds one registration type entry (an ID, a type name, a description, an active flag and audit
 * fields) through plain accessors with no validation. The fields start as null, and the flag
 * starts as false.
 */
package com.fensaria.logistic360collector.model;

public class RegType {

    String ID;
    /**
     * RegisterType is the type's text name. Nothing here checks that it is non-empty or unique.
     */
    String RegisterType;
    String Description;
    boolean IsActive;
    /**
     * UpdatedDate is a plain string, so no date parsing or format check takes place.
     */
    String UpdatedDate;
    String UpdatedBy;
    String CreatedBy;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getRegisterType() {
        return RegisterType;
    }

    public void setRegisterType(String registerType) {
        RegisterType = registerType;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public boolean isActive() {
        return IsActive;
    }

    public void setActive(boolean active) {
        IsActive = active;
    }

    public String getUpdatedDate() {
        return UpdatedDate;
    }

    public void setUpdatedDate(String updatedDate) {
        UpdatedDate = updatedDate;
    }

    public String getUpdatedBy() {
        return UpdatedBy;
    }

    public void setUpdatedBy(String updatedBy) {
        UpdatedBy = updatedBy;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }
}
