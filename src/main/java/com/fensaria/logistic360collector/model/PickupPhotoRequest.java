/*
 * Carries four photo fields and implements ksoap2's KvmSerializable so that a SOAP envelope can
 * read and write them by index. Index 0 is ID, 1 is WayBillNo, 2 is Photo and 3 is CreatedBy.
 * getPropertyCount, getPropertyInfo, getProperty and setProperty must all use this same mapping,
 * because ksoap2 pairs the name and type given for an index with the value at that index.
 */
package com.fensaria.logistic360collector.model;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class PickupPhotoRequest implements KvmSerializable {
    String ID;
    String WayBillNo;
    String Photo;
    String CreatedBy;

    @Override
    public Object getProperty(int arg0) {
        // Indexes outside 0 to 3 fall through to a null result.
        switch (arg0) {
            case 0:
                return getID();
            case 1:
                return getWayBillNo();
            case 2:
                return getPhoto();
            case 3:
                return getCreatedBy();
        }
        return null;
    }

    @Override
    public int getPropertyCount() {

        // Must equal the number of indexes handled by the switches below. Raising it without
        // adding cases makes ksoap2 ask for indexes that yield null values and no property name.
        return 4;
    }

    @Override
    public void getPropertyInfo(int arg0, Hashtable arg1, PropertyInfo info) {
        // Fills the caller's PropertyInfo with the element name and String type for the index. The
        // Hashtable argument is not used, and an unknown index leaves info unchanged.
        switch (arg0) {
            case 0:
                info.name = "ID";
                info.type = PropertyInfo.STRING_CLASS;
                break;
            case 1:
                info.name = "WayBillNo";
                info.type = PropertyInfo.STRING_CLASS;
                break;
            case 2:
                info.name = "Photo";
                info.type = PropertyInfo.STRING_CLASS;
                break;
            case 3:
                info.name = "CreatedBy";
                info.type = PropertyInfo.STRING_CLASS;
                break;
            default:
                break;
        }

    }

    @Override
    public void setProperty(int arg0, Object arg1) {
        // Converts each incoming value with toString(), so a null value throws
        // NullPointerException. Indexes outside 0 to 3 are ignored and change nothing.
        switch (arg0) {
            case 0:
                setID(arg1.toString());
                break;
            case 1:
                setWayBillNo(arg1.toString());
                break;
            case 2:
                setPhoto(arg1.toString());
                break;
            case 3:
                setCreatedBy(arg1.toString());
        }
    }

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
