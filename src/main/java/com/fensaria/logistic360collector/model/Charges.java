/*
 * Holds an ID, a creator and two amounts as doubles; only the two amounts can be read back, while
 * ID and CreatedBy have setters only.
 */
package com.fensaria.logistic360collector.model;

/**
 * Plain data holder for the delivery charges of one weight request.
 */
public class Charges {
    String ID;
    /**
     * This double field has the same name as the AdditionalCharges class in this package, but it
     * holds a plain amount, not that type.
     */
    double AdditionalCharges;
    String CreatedBy;
    double DeliveryFees;

    public void setID(String ID) {
        this.ID = ID;
    }

    public double getAdditionalCharges() {
        return AdditionalCharges;
    }

    public void setAdditionalCharges(double additionalCharges) {
        AdditionalCharges = additionalCharges;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public double getDeliveryFees() {
        return DeliveryFees;
    }

    public void setDeliveryFees(double deliveryFees) {
        DeliveryFees = deliveryFees;
    }
}
