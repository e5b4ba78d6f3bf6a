/*
 * Holds an ID and a car number as two Strings with plain accessors.
 */
package com.fensaria.logistic360collector.model;

/**
 * Plain data holder for one car number.
 */
public class CarNo {
    String ID;
    String CarNo;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getCarNo() {
        return CarNo;
    }

    /**
     * The field CarNo has the same name as the class; the bare name here assigns the field.
     */
    public void setCarNo(String carNo) {
        CarNo = carNo;
    }
}
