/*
 * Holds one pickup type entry (an ID, a type name, a description, an active flag and audit
 * fields), each read and written through plain accessors.
 */
package com.fensaria.logistic360collector.model;

public class PickupType {

    String ID;
    /**
     * This field has the class's own name, so inside this class a bare PickupType in an expression
     * means this String, not the type.
     */
    String PickupType;
    String Description;
    boolean IsActive;
    String UpdatedDate;
    String UpdatedBy;
    String CreatedBy;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getPickupType() {
        return PickupType;
    }

    public void setPickupType(String pickupType) {
        PickupType = pickupType;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    /**
     * isActive() and setActive() expose IsActive under the bean name active. It defaults to false.
     */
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
