/*
 * Holds one pickup history record as a mutable bean: a flat set of package-private fields, with a
 * getter and a setter for each, and no logic of its own. Callers create an instance through the
 * implicit no-argument constructor and fill it through the setters. Any field left unset keeps its
 * Java default of null, 0, 0.0 or false. Values go in and come out unchanged, with no range checks
 * or conversions, so setCharges(-5.0) is stored and later returned as -5.0.
 */
package com.fensaria.logistic360collector.model;

import java.util.Date;

/**
 * The fields have no access modifier, so code in the same package can read or write them directly
 * and skip the accessors; a check later added to a setter would not cover those direct writes.
 */
public class PickupHistory {
    /**
     * ID and PickupID are separate strings, and nothing here links them or requires either one, so
     * both are null on a fresh instance.
     */
    String ID;
    String PickupID;
    String WayBillNo;
    String CustomerID;
    /**
     * Sender and receiver details come as matching groups of name, phone, division ID, township
     * ID, email and address, all free strings whose format is never checked.
     */
    String Sender;
    String SenderPhone;
    String SenderDivisionID;
    String SenderTownshipID;
    String SenderEmail;
    String SenderAddress;
    String Receiver;
    String ReceiverPhone;
    String ReceiverDivisionID;
    String ReceiverTownshipID;
    String ReceiverEmail;
    String ReceiverAddress;
    String PickupTypeID;
    /**
     * Counts and amounts are primitives, so an unset PickupQty reads as 0 and an unset Charges as
     * 0.0, which looks the same as a stored zero; the string fields start as null instead.
     */
    int PickupQty;
    String WeightTemplateID;
    double AdditionalWeight;
    double Charges;
    double ValueofGood;
    String Description;
    /**
     * Status is a bare int, and the StatusType and StatusDescription strings further down are
     * independent fields not derived from it, so setting one leaves the others as they were.
     */
    int Status;
    /**
     * IsFast, IsDifferent and IsSender are primitive flags whose accessors drop the Is prefix, as
     * in isFast and setFast, so under JavaBeans naming their property names are fast, different
     * and sender.
     */
    boolean IsFast;
    int TotalDays;
    boolean IsDifferent;
    String Location;
    int Point;
    /**
     * DiscountPercent, OriginalCharges and Charges sit side by side, but nothing here computes one
     * from the others; a caller that changes OriginalCharges must update Charges itself if the two
     * are to agree.
     */
    double DiscountPercent;
    double OriginalCharges;
    boolean IsSender;
    double ActualValue;
    /**
     * PickupTime, DeliverTime, ProcessDate and ProcessTime are held as strings, unlike
     * UpdatedDate, so each keeps whatever format the caller supplied, and no parsing or ordering
     * check is done.
     */
    String PickupTime;
    String DeliverTime;
    String Remark;
    /**
     * A mutable java.util.Date held by reference; see setUpdatedDate for what that means to
     * callers.
     */
    Date UpdatedDate;
    String UpdatedBy;
    String ReceivedBy;
    String CreatedBy;
    String TownshipName;
    String DivisionName;
    String SenderTownship;
    String SenderDivision;
    String ReceiverTownship;
    String ReceiverDivision;
    String StatusType;
    String LoginName;
    /**
     * Routing is kept as paired ID and name strings for the from and to warehouse and
     * mini-warehouse; names are not looked up from IDs, so a pair can disagree if only one half is
     * set.
     */
    String FromWareHouseID;
    String ToWareHouseID;
    String ToTownshipName;
    String FromWareHouseName;
    String ToWareHouseName;
    String FromMiniWareHouseID;
    String ToMiniWareHouseID;
    String FromMiniWareHouseName;
    String ToMiniWareHouseName;
    String ActionBy;
    String StatusDescription;
    String Place;
    /**
     * Weight is a String while AdditionalWeight is a double, and nothing converts between them, so
     * any arithmetic on Weight needs the caller to parse it first.
     */
    String Weight;
    String ProcessDate;
    String ProcessTime;
    String PositionName;
    String ReasonType;
    String ChannelTypeID;
    /**
     * ReturnCharges is a double kept apart from Charges and starts at 0.0; no accessor here adds
     * it into any total.
     */
    double ReturnCharges;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getPickupID() {
        return PickupID;
    }

    public void setPickupID(String PickupID) {
        this.PickupID = PickupID;
    }

    public String getWayBillNo() {
        return WayBillNo;
    }

    public void setWayBillNo(String WayBillNo) {
        this.WayBillNo = WayBillNo;
    }

    public String getCustomerID() {
        return CustomerID;
    }

    public void setCustomerID(String CustomerID) {
        this.CustomerID = CustomerID;
    }

    public String getSender() {
        return Sender;
    }

    /**
     * Overloaded by setSender(boolean) further down, and the compiler picks by the static type of
     * the argument: setSender(name) writes the Sender string, while setSender(true) writes the
     * IsSender flag. A null literal can only match this String version.
     */
    public void setSender(String Sender) {
        this.Sender = Sender;
    }

    public String getSenderPhone() {
        return SenderPhone;
    }

    public void setSenderPhone(String SenderPhone) {
        this.SenderPhone = SenderPhone;
    }

    public String getSenderDivisionID() {
        return SenderDivisionID;
    }

    public void setSenderDivisionID(String SenderDivisionID) {
        this.SenderDivisionID = SenderDivisionID;
    }

    public String getSenderTownshipID() {
        return SenderTownshipID;
    }

    public void setSenderTownshipID(String SenderTownshipID) {
        this.SenderTownshipID = SenderTownshipID;
    }

    public String getSenderEmail() {
        return SenderEmail;
    }

    public void setSenderEmail(String SenderEmail) {
        this.SenderEmail = SenderEmail;
    }

    public String getSenderAddress() {
        return SenderAddress;
    }

    public void setSenderAddress(String SenderAddress) {
        this.SenderAddress = SenderAddress;
    }

    public String getReceiver() {
        return Receiver;
    }

    public void setReceiver(String Receiver) {
        this.Receiver = Receiver;
    }

    public String getReceiverPhone() {
        return ReceiverPhone;
    }

    public void setReceiverPhone(String ReceiverPhone) {
        this.ReceiverPhone = ReceiverPhone;
    }

    public String getReceiverDivisionID() {
        return ReceiverDivisionID;
    }

    public void setReceiverDivisionID(String ReceiverDivisionID) {
        this.ReceiverDivisionID = ReceiverDivisionID;
    }

    public String getReceiverTownshipID() {
        return ReceiverTownshipID;
    }

    public void setReceiverTownshipID(String ReceiverTownshipID) {
        this.ReceiverTownshipID = ReceiverTownshipID;
    }

    public String getReceiverEmail() {
        return ReceiverEmail;
    }

    public void setReceiverEmail(String ReceiverEmail) {
        this.ReceiverEmail = ReceiverEmail;
    }

    public String getReceiverAddress() {
        return ReceiverAddress;
    }

    public void setReceiverAddress(String ReceiverAddress) {
        this.ReceiverAddress = ReceiverAddress;
    }

    public String getPickupTypeID() {
        return PickupTypeID;
    }

    public void setPickupTypeID(String PickupTypeID) {
        this.PickupTypeID = PickupTypeID;
    }

    public int getPickupQty() {
        return PickupQty;
    }

    public void setPickupQty(int PickupQty) {
        this.PickupQty = PickupQty;
    }

    public String getWeightTemplateID() {
        return WeightTemplateID;
    }

    public void setWeightTemplateID(String WeightTemplateID) {
        this.WeightTemplateID = WeightTemplateID;
    }

    public double getAdditionalWeight() {
        return AdditionalWeight;
    }

    public void setAdditionalWeight(double AdditionalWeight) {
        this.AdditionalWeight = AdditionalWeight;
    }

    public double getCharges() {
        return Charges;
    }

    public void setCharges(double Charges) {
        this.Charges = Charges;
    }

    public double getValueofGood() {
        return ValueofGood;
    }

    public void setValueofGood(double ValueofGood) {
        this.ValueofGood = ValueofGood;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String Description) {
        this.Description = Description;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int Status) {
        this.Status = Status;
    }

    /**
     * Reads IsFast; the missing get prefix follows the boolean accessor convention, so a
     * serializer that relies on bean naming sees the property as fast.
     */
    public boolean isFast() {
        return IsFast;
    }

    public void setFast(boolean IsFast) {
        this.IsFast = IsFast;
    }

    public int getTotalDays() {
        return TotalDays;
    }

    public void setTotalDays(int TotalDays) {
        this.TotalDays = TotalDays;
    }

    /**
     * Like isFast, this exposes IsDifferent under the property name different; the flag is stored
     * as given and is never derived from the sender and receiver fields.
     */
    public boolean isDifferent() {
        return IsDifferent;
    }

    public void setDifferent(boolean IsDifferent) {
        this.IsDifferent = IsDifferent;
    }

    public String getLocation() {
        return Location;
    }

    public void setLocation(String Location) {
        this.Location = Location;
    }

    public int getPoint() {
        return Point;
    }

    public void setPoint(int Point) {
        this.Point = Point;
    }

    public double getDiscountPercent() {
        return DiscountPercent;
    }

    public void setDiscountPercent(double DiscountPercent) {
        this.DiscountPercent = DiscountPercent;
    }

    public double getOriginalCharges() {
        return OriginalCharges;
    }

    public void setOriginalCharges(double OriginalCharges) {
        this.OriginalCharges = OriginalCharges;
    }

    /**
     * Returns the boolean IsSender flag, while getSender returns the Sender name string; the two
     * share an accessor stem but hold unrelated values.
     */
    public boolean isSender() {
        return IsSender;
    }

    /**
     * A Boolean object passed here unboxes into this overload, and a null Boolean throws
     * NullPointerException during that unboxing, before the field is touched.
     */
    public void setSender(boolean IsSender) {
        this.IsSender = IsSender;
    }

    public double getActualValue() {
        return ActualValue;
    }

    public void setActualValue(double ActualValue) {
        this.ActualValue = ActualValue;
    }

    public String getPickupTime() {
        return PickupTime;
    }

    public void setPickupTime(String PickupTime) {
        this.PickupTime = PickupTime;
    }

    public String getDeliverTime() {
        return DeliverTime;
    }

    public void setDeliverTime(String DeliverTime) {
        this.DeliverTime = DeliverTime;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String Remark) {
        this.Remark = Remark;
    }

    public Date getUpdatedDate() {
        return UpdatedDate;
    }

    /**
     * Stores the given Date object itself, not a copy, and getUpdatedDate returns that same
     * object. A caller that later calls setTime on either reference therefore also changes the
     * date held by this record.
     */
    public void setUpdatedDate(Date UpdatedDate) {
        this.UpdatedDate = UpdatedDate;
    }

    public String getUpdatedBy() {
        return UpdatedBy;
    }

    public void setUpdatedBy(String UpdatedBy) {
        this.UpdatedBy = UpdatedBy;
    }

    public String getReceivedBy() {
        return ReceivedBy;
    }

    /**
     * ReceivedBy, UpdatedBy, CreatedBy and ActionBy are separate strings, and none is filled in
     * automatically when another setter runs.
     */
    public void setReceivedBy(String ReceivedBy) {
        this.ReceivedBy = ReceivedBy;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(String CreatedBy) {
        this.CreatedBy = CreatedBy;
    }

    public String getTownshipName() {
        return TownshipName;
    }

    public void setTownshipName(String TownshipName) {
        this.TownshipName = TownshipName;
    }

    public String getDivisionName() {
        return DivisionName;
    }

    public void setDivisionName(String DivisionName) {
        this.DivisionName = DivisionName;
    }

    public String getSenderTownship() {
        return SenderTownship;
    }

    public void setSenderTownship(String SenderTownship) {
        this.SenderTownship = SenderTownship;
    }

    public String getSenderDivision() {
        return SenderDivision;
    }

    public void setSenderDivision(String SenderDivision) {
        this.SenderDivision = SenderDivision;
    }

    public String getReceiverTownship() {
        return ReceiverTownship;
    }

    public void setReceiverTownship(String ReceiverTownship) {
        this.ReceiverTownship = ReceiverTownship;
    }

    public String getReceiverDivision() {
        return ReceiverDivision;
    }

    public void setReceiverDivision(String ReceiverDivision) {
        this.ReceiverDivision = ReceiverDivision;
    }

    public String getStatusType() {
        return StatusType;
    }

    public void setStatusType(String StatusType) {
        this.StatusType = StatusType;
    }

    public String getLoginName() {
        return LoginName;
    }

    public void setLoginName(String LoginName) {
        this.LoginName = LoginName;
    }

    public String getFromWareHouseID() {
        return FromWareHouseID;
    }

    public void setFromWareHouseID(String FromWareHouseID) {
        this.FromWareHouseID = FromWareHouseID;
    }

    public String getToWareHouseID() {
        return ToWareHouseID;
    }

    public void setToWareHouseID(String ToWareHouseID) {
        this.ToWareHouseID = ToWareHouseID;
    }

    public String getToTownshipName() {
        return ToTownshipName;
    }

    public void setToTownshipName(String ToTownshipName) {
        this.ToTownshipName = ToTownshipName;
    }

    public String getFromWareHouseName() {
        return FromWareHouseName;
    }

    public void setFromWareHouseName(String FromWareHouseName) {
        this.FromWareHouseName = FromWareHouseName;
    }

    public String getToWareHouseName() {
        return ToWareHouseName;
    }

    public void setToWareHouseName(String ToWareHouseName) {
        this.ToWareHouseName = ToWareHouseName;
    }

    public String getFromMiniWareHouseID() {
        return FromMiniWareHouseID;
    }

    public void setFromMiniWareHouseID(String FromMiniWareHouseID) {
        this.FromMiniWareHouseID = FromMiniWareHouseID;
    }

    public String getToMiniWareHouseID() {
        return ToMiniWareHouseID;
    }

    public void setToMiniWareHouseID(String ToMiniWareHouseID) {
        this.ToMiniWareHouseID = ToMiniWareHouseID;
    }

    public String getFromMiniWareHouseName() {
        return FromMiniWareHouseName;
    }

    public void setFromMiniWareHouseName(String FromMiniWareHouseName) {
        this.FromMiniWareHouseName = FromMiniWareHouseName;
    }

    public String getToMiniWareHouseName() {
        return ToMiniWareHouseName;
    }

    public void setToMiniWareHouseName(String ToMiniWareHouseName) {
        this.ToMiniWareHouseName = ToMiniWareHouseName;
    }

    /**
     * ActionBy, together with Place, ProcessDate, ProcessTime and PositionName below, describes a
     * single history step as plain text that the caller supplies.
     */
    public String getActionBy() {
        return ActionBy;
    }

    public void setActionBy(String ActionBy) {
        this.ActionBy = ActionBy;
    }

    public String getStatusDescription() {
        return StatusDescription;
    }

    /**
     * StatusDescription is independent of the int Status, so setting it does not change Status.
     */
    public void setStatusDescription(String StatusDescription) {
        this.StatusDescription = StatusDescription;
    }

    public String getPlace() {
        return Place;
    }

    public void setPlace(String Place) {
        this.Place = Place;
    }

    public String getWeight() {
        return Weight;
    }

    public void setWeight(String Weight) {
        this.Weight = Weight;
    }

    public String getProcessDate() {
        return ProcessDate;
    }

    public void setProcessDate(String ProcessDate) {
        this.ProcessDate = ProcessDate;
    }

    public String getProcessTime() {
        return ProcessTime;
    }

    public void setProcessTime(String ProcessTime) {
        this.ProcessTime = ProcessTime;
    }

    public String getPositionName() {
        return PositionName;
    }

    public void setPositionName(String PositionName) {
        this.PositionName = PositionName;
    }

    public String getReasonType() {
        return ReasonType;
    }

    public void setReasonType(String ReasonType) {
        this.ReasonType = ReasonType;
    }

    public String getChannelTypeID() {
        return ChannelTypeID;
    }

    public void setChannelTypeID(String ChannelTypeID) {
        this.ChannelTypeID = ChannelTypeID;
    }

    public double getReturnCharges() {
        return ReturnCharges;
    }

    /**
     * Unlike the other setters, this parameter is lowercase, so the bare assignment already
     * reaches the field without this; renaming the parameter to ReturnCharges would make the line
     * assign the parameter to itself and leave the field unchanged.
     */
    public void setReturnCharges(double returnCharges) {
        ReturnCharges = returnCharges;
    }
}
