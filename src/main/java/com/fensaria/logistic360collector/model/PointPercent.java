/*
 * Holds one rule per member type: a personal percent, a point value and a growth range from
 * GrowthMinimum to GrowthMaximum, plus an active flag and audit fields. The class only stores
 * these values. No matching of a growth figure against the range, and no point or percent
 * calculation, happens here. The String fields start as null and the numbers at 0.
 */
package com.fensaria.logistic360collector.model;

public class PointPercent {
    String ID;
    String MemberType;
    String Description;
    /**
     * PersonalPercent is stored exactly as given, with no range check, so values below 0 or above
     * 100 are accepted.
     */
    double PersonalPercent;
    int Point;
    /**
     * Nothing enforces GrowthMinimum <= GrowthMaximum. For example, a minimum of 50 with a maximum
     * of 10 is accepted by both setters.
     */
    double GrowthMinimum;
    double GrowthMaximum;
    boolean IsActive;
    String CreatedBy;
    String UpdatedDate;
    String UpdatedBy;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getMemberType() {
        return MemberType;
    }

    public void setMemberType(String memberType) {
        MemberType = memberType;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public double getPersonalPercent() {
        return PersonalPercent;
    }

    public void setPersonalPercent(double personalPercent) {
        PersonalPercent = personalPercent;
    }

    public double getGrowthMinimum() {
        return GrowthMinimum;
    }

    public void setGrowthMinimum(double growthMinimum) {
        GrowthMinimum = growthMinimum;
    }

    public double getGrowthMaximum() {
        return GrowthMaximum;
    }

    public void setGrowthMaximum(double growthMaximum) {
        GrowthMaximum = growthMaximum;
    }

    public boolean isActive() {
        return IsActive;
    }

    public void setActive(boolean active) {
        IsActive = active;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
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

    public int getPoint() {
        return Point;
    }

    public void setPoint(int point) {
        Point = point;
    }
}
