/*
 * Holds weight-template data as a plain bean with getters and setters only, with no serialization
 * logic and no validation. It covers the fields of WeightTemplateRequest from ID through Height
 * except IsSameDivision and IsMuse, and it has no TownshipName, GroupName, DivisionName or
 * GroupID.
 */
package com.fensaria.logistic360collector.model;

public class WeightType {

    /**
     * Unset fields stay at Java defaults: null for the Strings, 0.0 for the doubles, false for the
     * booleans.
     */
    String ID;
    String WeightTemplateType;
    double WeightMinimum;
    double WeightMaximum;
    boolean IsAdditional;
    String CreatedBy;
    boolean IsWeight;
    double Length;
    double Width;
    double Height;

    public String getID() {
        return ID;
    }
    public void setID(String ID) {
        this.ID = ID;
    }

    public String getWeightTemplateType() {
        return WeightTemplateType;
    }
    public void setWeightTemplateType(String WeightTemplateType) {
        this.WeightTemplateType = WeightTemplateType;
    }

    public double getWeightMinimum() {
        return WeightMinimum;
    }
    public void setWeightMinimum(double WeightMinimum) {
        this.WeightMinimum = WeightMinimum;
    }

    public double getWeightMaximum() {
        return WeightMaximum;
    }
    public void setWeightMaximum(double WeightMaximum) {
        this.WeightMaximum = WeightMaximum;
    }

    /**
     * The boolean accessors drop the Is prefix of their fields. IsAdditional is read through
     * isAdditional and written through setAdditional, and IsWeight works the same way.
     */
    public boolean isAdditional() {
        return IsAdditional;
    }
    public void setAdditional(boolean IsAdditional) {
        this.IsAdditional = IsAdditional;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }
    public void setCreatedBy(String CreatedBy) {
        this.CreatedBy = CreatedBy;
    }

    /**
     * No relation is enforced between IsWeight and the Length, Width and Height values; each is
     * stored as given.
     */
    public boolean isWeight() {
        return IsWeight;
    }
    public void setWeight(boolean IsWeight) {
        this.IsWeight = IsWeight;
    }

    public double getLength() {
        return Length;
    }
    public void setLength(double Length) {
        this.Length = Length;
    }

    public double getWidth() {
        return Width;
    }
    public void setWidth(double Width) {
        this.Width = Width;
    }

    public double getHeight() {
        return Height;
    }
    public void setHeight(double Height) {
        this.Height = Height;
    }
}
