/*
 * Holds a customer's ID, name and township name as Strings. PickupTransFragment fills one per
 * response row and, on a suggestion click, copies the ID and name into its selection.
 */
package com.fensaria.logistic360collector.model;

/**
 * Plain data holder for one customer row of the customer list.
 */
public class CustomerInfo {
    String ID;
    String Name;
    String TownshipName;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getTownshipName() {
        return TownshipName;
    }

    public void setTownshipName(String townshipName) {
        TownshipName = townshipName;
    }
}
