/*
 * Holds one photo record tied to a waybill (its ID, waybill number, the photo as a String and its
 * creator) through plain accessors. The fields have no initializers, so each getter returns null
 * until its setter is called.
 */
package com.fensaria.logistic360collector.model;

public class PickupPhoto {

    String ID;
    String WayBillNo;
    String Photo;
    String CreatedBy;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getWayBillNo() {
        return WayBillNo;
    }

    public void setWayBillNo(String wayBillNo) {
        WayBillNo = wayBillNo;
    }

    public String getPhoto() {
        return Photo;
    }

    public void setPhoto(String photo) {
        Photo = photo;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }
}
