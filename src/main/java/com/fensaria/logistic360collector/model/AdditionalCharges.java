/*
 * Holds the charges for one register type as two doubles, one for the same division and one for
 * another division. Only setters exist here, and the fields start as null and 0.0.
 */
package com.fensaria.logistic360collector.model;

/**
 * Plain data holder for the additional charges of one register type.
 */
public class AdditionalCharges {
    String ID;
    String RegisterTypeID;
    double SameDivisionCharges;
    double OtherDivisionCharges;

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setRegisterTypeID(String registerTypeID) {
        RegisterTypeID = registerTypeID;
    }

    public void setSameDivisionCharges(double sameDivisionCharges) {
        SameDivisionCharges = sameDivisionCharges;
    }

    public void setOtherDivisionCharges(double otherDivisionCharges) {
        OtherDivisionCharges = otherDivisionCharges;
    }
}
