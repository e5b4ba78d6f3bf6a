/*
 * Carries one pickup transaction as a ksoap2 KvmSerializable, so the SOAP serializer can read and
 * write it by position instead of by reflection. The three interface methods share one index
 * order, 0 to 12, running from ID to CustomerName. getProperty returns the field at an index,
 * getPropertyInfo gives its wire name and type, and setProperty writes incoming text back through
 * the matching setter. getPropertyCount's 13 bounds that order, so a new field needs a case at the
 * same index in all three switches and a higher count. Every field is a String except UpdatedDate,
 * which is a Date.
 */
package com.fensaria.logistic360collector.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class SavePickupTransRequest implements KvmSerializable
{
    /**
     * Fields have package access and no initial value, so each one is null until its setter or
     * setProperty fills it, and getProperty then hands back null for it.
     */
    String ID;
    String CustomerID;
    String PickupBy;
    /**
     * PickupDate is kept and sent as plain text, unlike UpdatedDate, so it holds whatever format
     * the caller sets.
     */
    String PickupDate;
    String Remark;
    String DocumentPath;
    String FileName;
    String FileType;
    String CreatedBy;
    /**
     * UpdatedDate is the only Date field. setProperty parses it from slash-separated day, month
     * and year text, and getPropertyInfo declares it as MarshalDate.
     */
    Date UpdatedDate;
    String UpdatedBy;
    String PickupByName;
    String CustomerName;

    @Override
    public Object getProperty(int i) {
        switch (i) {
            case 0:
                return getID();
            case 1:
                return getCustomerID();
            case 2:
                return getPickupBy();
            case 3:
                return getPickupDate();
            case 4:
                return getRemark();
            case 5:
                return getDocumentPath();
            case 6:
                return getFileName();
            case 7:
                return getFileType();
            case 8:
                return getCreatedBy();
            case 9:
                return getUpdatedDate();
            case 10:
                return getUpdatedBy();
            case 11:
                return getPickupByName();
            case 12:
                return getCustomerName();
        }
        return null;
    }

    @Override
    public int getPropertyCount() {
        // This count must equal the number of indexes handled by the three switches, because the
        // serializer walks properties from 0 up to the count minus 1.
        return 13;
    }

    @Override
    public void setProperty(int index, Object value) {
        switch (index){
            case 0:
                setID(value.toString());
                break;
            case 1:
                setCustomerID(value.toString());
                break;
            case 2:
                setPickupBy(value.toString());
                break;
            case 3:
                setPickupDate(value.toString());
                break;
            case 4:
                setRemark(value.toString());
                break;
            case 5:
                setDocumentPath(value.toString());
                break;
            case 6:
                setFileName(value.toString());
                break;
            case 7:
                setFileType(value.toString());
                break;
            case 8:
                setCreatedBy(value.toString());
                break;
            case 9:
                // Expects two-digit day and month and a four-digit year, joined by slashes. A new
                // formatter is built on every call to this case.
                SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
                try {
                    setUpdatedDate(format.parse(value.toString()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            case 10:
                setUpdatedBy(value.toString());
                break;
            case 11:
                setPickupByName(value.toString());
                break;
            case 12:
                setCustomerName(value.toString());
                break;
        }
    }

    @Override
    public void getPropertyInfo(int index, Hashtable hashtable, PropertyInfo info) {
        switch (index) {
            case 0:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "ID";
                break;
            case 1:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "CustomerID";
                break;
            case 2:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "PickupBy";
                break;
            case 3:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "PickupDate";
                break;
            case 4:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "Remark";
                break;
            case 5:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "DocumentPath";
                break;
            case 6:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "FileName";
                break;
            case 7:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "FileType";
                break;
            case 8:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "CreatedBy";
                break;
            case 9:
                // Declared as MarshalDate.class rather than a string type, to pair with the Date
                // that getProperty returns for index 9.
                info.type = MarshalDate.class;
                info.name = "UpdatedDate";
                break;
            case 10:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "UpdatedBy";
                break;
            case 11:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "PickupByName";
                break;
            case 12:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "CustomerName";
                break;
        }
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getCustomerID() {
        return CustomerID;
    }

    public void setCustomerID(String customerID) {
        CustomerID = customerID;
    }

    public String getPickupBy() {
        return PickupBy;
    }

    public void setPickupBy(String pickupBy) {
        PickupBy = pickupBy;
    }

    public String getPickupDate() {
        return PickupDate;
    }

    public void setPickupDate(String pickupDate) {
        PickupDate = pickupDate;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getDocumentPath() {
        return DocumentPath;
    }

    public void setDocumentPath(String documentPath) {
        DocumentPath = documentPath;
    }

    public String getFileName() {
        return FileName;
    }

    public void setFileName(String fileName) {
        FileName = fileName;
    }

    public String getFileType() {
        return FileType;
    }

    public void setFileType(String fileType) {
        FileType = fileType;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public Date getUpdatedDate() {
        return UpdatedDate;
    }

    public void setUpdatedDate(Date updatedDate) {
        UpdatedDate = updatedDate;
    }

    public String getUpdatedBy() {
        return UpdatedBy;
    }

    public void setUpdatedBy(String updatedBy) {
        UpdatedBy = updatedBy;
    }

    public String getPickupByName() {
        return PickupByName;
    }

    public void setPickupByName(String pickupByName) {
        PickupByName = pickupByName;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }
}
