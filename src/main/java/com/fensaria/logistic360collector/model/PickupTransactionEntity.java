/*
 * Holds one pickup transaction record: a customer ID and name, a PickupBy ID and name, the pickup
 * date, a remark, an attached document's path, file name and file type, audit fields and a photo
 * count. The accessors only read or write single fields, with no checks. Dates are plain strings,
 * and the String fields start as null.
 */
package com.fensaria.logistic360collector.model;

public class PickupTransactionEntity {

    String ID;
    String CustomerID;
    String PickupBy;
    String PickupDate;
    String Remark;
    /**
     * DocumentPath, FileName and FileType are stored separately, and no full path is joined from
     * them here.
     */
    String DocumentPath;
    String FileName;
    String FileType;
    String CreatedBy;
    String UpdatedDate;
    String UpdatedBy;
    /**
     * PhotoCount defaults to 0 and holds only what a caller sets; nothing in this class counts
     * photos.
     */
    int PhotoCount;
    /**
     * The name fields sit beside their IDs (PickupBy and CustomerID) with no link between them.
     * Updating an ID therefore leaves the old name in place until its own setter is called.
     */
    String PickupByName;
    String CustomerName;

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

    public int getPhotoCount() {
        return PhotoCount;
    }

    public void setPhotoCount(int photoCount) {
        PhotoCount = photoCount;
    }
}
