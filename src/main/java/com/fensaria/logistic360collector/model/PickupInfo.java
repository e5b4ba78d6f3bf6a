/*
 * Holds one pickup record as a mutable bean: sender and receiver contact and location data,
 * warehouse routing IDs and names, charges, weights, dimensions, status codes and audit fields,
 * plus an attached WeightTemplate and PickupPhoto. Each accessor reads or writes one field
 * directly, with no validation, conversion or cross-field logic. Any agreement between related
 * fields, such as an ID and its matching name, is left to the code that fills the object. The
 * fields are package-private, so other classes in this package can also read and assign them
 * without the accessors.
 */
package com.fensaria.logistic360collector.model;

import java.util.Date;

public class PickupInfo {

    /**
     * String fields start as the empty string rather than null, so a freshly built object returns
     * "" from every String getter. A setter passed null replaces that default, and later getters
     * then return null.
     */
    String ID = "";
    String WayBillNo = "";
    String CustomerID = "";
    String Sender = "";
    String SenderPhone = "";
    String SenderDivisionID = "";
    String SenderTownshipID = "";
    String SenderEmail = "";
    String SenderAddress = "";
    String Receiver = "";
    String ReceiverPhone = "";
    String ReceiverDivisionID = "";
    String ReceiverTownshipID = "";
    String ReceiverEmail = "";
    String ReceiverAddress = "";
    String ReceiverLocation = "";
    String PickupTypeID = "";
    /**
     * Numeric fields default to 0 and are not range-checked, so a negative quantity, weight or
     * charge is stored as given.
     */
    int PickupQty = 0;
    String WeightTemplateID = "";
    double AdditionalWeight = 0;
    double Charges = 0;
    double ValueofGood = 0;
    String Description = "";
    /**
     * Status is a numeric code and StatusType a separate text field. Nothing here derives one from
     * the other, so setting one leaves the other unchanged.
     */
    int Status = 0;
    /**
     * Flags default to false. Their accessors follow the isX/setX pattern without the Is prefix,
     * for example isFast() and setFast(boolean) for IsFast.
     */
    boolean IsFast = false;
    boolean IsExpress = false;
    int TotalDays = 0;
    boolean IsDifferent = false;
    String Location = "";
    int Point = 0;
    double DiscountPercent = 0;
    double OriginalCharges = 0;
    /**
     * The two Date fields have no initializer, so they are null until set, unlike the String
     * fields around them.
     */
    Date UpdatedDate;
    String UpdatedBy = "";
    Date CreatedDate;
    String CreatedBy = "";
    String TownshipName = "";
    String DivisionName = "";
    String SenderTownship = "";
    String SenderDivision = "";
    String ReceiverTownship = "";
    String ReceiverDivision = "";
    String StatusType = "";
    String LoginName = "";
    String FromWareHouseID = "";
    String ToWareHouseID = "";
    String ToTownshipName = "";
    String FromWareHouseName = "";
    String ToWareHouseName = "";
    String FromMiniWareHouseID = "";
    String ToMiniWareHouseID = "";
    String FromMiniWareHouseName = "";
    String ToMiniWareHouseName = "";
    /**
     * This field shares its name with its type, so inside this class a bare WeightTemplate in an
     * expression means the field, not the class. Reaching a static member of that class from here
     * needs its package-qualified name. The field is null until set.
     */
    WeightTemplate WeightTemplate;
    /**
     * The same name-as-type rule as WeightTemplate above applies here. The field is null until
     * setPickupPhoto is called.
     */
    PickupPhoto PickupPhoto;
    /**
     * IsUpdate is an int, not a boolean, so its accessor is getIsUpdate() and any integer value
     * can be stored.
     */
    int IsUpdate = 0;
    /**
     * Weight is kept as text, unlike the numeric AdditionalWeight. No parsing or conversion
     * between the two happens here.
     */
    String Weight = "";
    boolean IsSender = false;
    /**
     * These times, and ChangeDate below, are plain strings with no parsing or format check, unlike
     * the Date-typed CreatedDate and UpdatedDate.
     */
    String PickupTime = "";
    String DeliverTime = "";
    double ActualValue = 0;
    String Remark = "";
    /**
     * The reason codes are ints defaulting to 0 and are stored independently of the text
     * ReasonType.
     */
    int ErrorReason = 0;
    int ReturnReason = 0;
    String ChangeDate = "";
    String ReasonType = "";
    /**
     * These unprefixed DivisionID and TownshipID fields are separate from the Sender and Receiver
     * variants. Setting one never updates another.
     */
    String DivisionID = "";
    String TownshipID = "";
    String TimePickup = "";
    String TimeDeliver = "";
    String FromMainWareHouseID = "";
    String ToMainWareHouseID = "";
    String FromMainWareHouseName = "";
    String ToMainWareHouseName = "";
    String CurrentWareHouse = "";
    String ChannelTypeID = "";
    String RegisterTypeID = "";
    /**
     * Dimensions default to 0, and no volume or weight is derived from them in this class.
     */
    double Length = 0;
    double Width = 0;
    double Height = 0;
    double ReturnCharges = 0;

    /**
     * The no-argument constructor does nothing, so a new instance holds only the field defaults
     * above.
     */
    public PickupInfo() {

    }

    public String getID() {
        return ID;
    }

    /**
     * The this. prefix is needed because the parameter has the same name as the field. Without it,
     * the parameter would be assigned to itself and the field would stay unchanged.
     */
    public void setID(String ID) {
        this.ID = ID;
    }

    public String getWayBillNo() {
        return WayBillNo;
    }

    /**
     * Java names are case-sensitive, so the parameter wayBillNo and the field WayBillNo are
     * different names and no this. prefix is needed.
     */
    public void setWayBillNo(String wayBillNo) {
        WayBillNo = wayBillNo;
    }

    public String getCustomerID() {
        return CustomerID;
    }

    public void setCustomerID(String customerID) {
        CustomerID = customerID;
    }

    /**
     * getSender() returns the sender name text. The boolean IsSender is read through isSender()
     * instead.
     */
    public String getSender() {
        return Sender;
    }

    /**
     * This is one of two setSender overloads, chosen by argument type: a String comes here and
     * sets Sender, while a boolean goes to the other and sets IsSender. A null literal also lands
     * here, since a boolean parameter cannot take null.
     */
    public void setSender(String sender) {
        Sender = sender;
    }

    public String getSenderPhone() {
        return SenderPhone;
    }

    public void setSenderPhone(String senderPhone) {
        SenderPhone = senderPhone;
    }

    public String getSenderDivisionID() {
        return SenderDivisionID;
    }

    public void setSenderDivisionID(String senderDivisionID) {
        SenderDivisionID = senderDivisionID;
    }

    public String getSenderTownshipID() {
        return SenderTownshipID;
    }

    public void setSenderTownshipID(String senderTownshipID) {
        SenderTownshipID = senderTownshipID;
    }

    public String getSenderEmail() {
        return SenderEmail;
    }

    public void setSenderEmail(String senderEmail) {
        SenderEmail = senderEmail;
    }

    public String getSenderAddress() {
        return SenderAddress;
    }

    public void setSenderAddress(String senderAddress) {
        SenderAddress = senderAddress;
    }

    public String getReceiver() {
        return Receiver;
    }

    public void setReceiver(String receiver) {
        Receiver = receiver;
    }

    public String getReceiverPhone() {
        return ReceiverPhone;
    }

    public void setReceiverPhone(String receiverPhone) {
        ReceiverPhone = receiverPhone;
    }

    public String getReceiverDivisionID() {
        return ReceiverDivisionID;
    }

    public void setReceiverDivisionID(String receiverDivisionID) {
        ReceiverDivisionID = receiverDivisionID;
    }

    public String getReceiverTownshipID() {
        return ReceiverTownshipID;
    }

    public void setReceiverTownshipID(String receiverTownshipID) {
        ReceiverTownshipID = receiverTownshipID;
    }

    public String getReceiverEmail() {
        return ReceiverEmail;
    }

    public void setReceiverEmail(String receiverEmail) {
        ReceiverEmail = receiverEmail;
    }

    public String getReceiverAddress() {
        return ReceiverAddress;
    }

    public void setReceiverAddress(String receiverAddress) {
        ReceiverAddress = receiverAddress;
    }

    public String getPickupTypeID() {
        return PickupTypeID;
    }

    public void setPickupTypeID(String pickupTypeID) {
        PickupTypeID = pickupTypeID;
    }

    public int getPickupQty() {
        return PickupQty;
    }

    public void setPickupQty(int pickupQty) {
        PickupQty = pickupQty;
    }

    public String getWeightTemplateID() {
        return WeightTemplateID;
    }

    public void setWeightTemplateID(String weightTemplateID) {
        WeightTemplateID = weightTemplateID;
    }

    public double getAdditionalWeight() {
        return AdditionalWeight;
    }

    public void setAdditionalWeight(double additionalWeight) {
        AdditionalWeight = additionalWeight;
    }

    public double getCharges() {
        return Charges;
    }

    public void setCharges(double charges) {
        Charges = charges;
    }

    public double getValueofGood() {
        return ValueofGood;
    }

    public void setValueofGood(double valueofGood) {
        ValueofGood = valueofGood;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public boolean isFast() {
        return IsFast;
    }

    public void setFast(boolean fast) {
        IsFast = fast;
    }

    public int getTotalDays() {
        return TotalDays;
    }

    /**
     * TotalDays is set directly and is not computed from PickupTime, DeliverTime or any other
     * field.
     */
    public void setTotalDays(int days) {
        this.TotalDays = days;
    }

    public boolean isDifferent() {
        return IsDifferent;
    }

    public void setDifferent(boolean different) {
        IsDifferent = different;
    }

    public String getLocation() {
        return Location;
    }

    public void setLocation(String location) {
        Location = location;
    }

    public int getPoint() {
        return Point;
    }

    public void setPoint(int point) {
        Point = point;
    }

    /**
     * DiscountPercent, Charges and OriginalCharges are stored independently, and no discount is
     * applied here. For example, setting OriginalCharges to 1000 and DiscountPercent to 10 leaves
     * Charges at whatever was last set, not 900.
     */
    public double getDiscountPercent() {
        return DiscountPercent;
    }

    public void setDiscountPercent(double discountPercent) {
        DiscountPercent = discountPercent;
    }

    public double getOriginalCharges() {
        return OriginalCharges;
    }

    public void setOriginalCharges(double originalCharges) {
        OriginalCharges = originalCharges;
    }

    /**
     * Returns the stored Date object itself. Because java.util.Date is mutable, changing it
     * through this reference also changes this record's value.
     */
    public Date getUpdatedDate() {
        return UpdatedDate;
    }

    /**
     * Stores the caller's Date reference, so later changes to that object show through
     * getUpdatedDate().
     */
    public void setUpdatedDate(Date updatedDate) {
        UpdatedDate = updatedDate;
    }

    public String getUpdatedBy() {
        return UpdatedBy;
    }

    public void setUpdatedBy(String updatedBy) {
        UpdatedBy = updatedBy;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public String getTownshipName() {
        return TownshipName;
    }

    public void setTownshipName(String townshipName) {
        TownshipName = townshipName;
    }

    public String getDivisionName() {
        return DivisionName;
    }

    public void setDivisionName(String divisionName) {
        DivisionName = divisionName;
    }

    public String getSenderTownship() {
        return SenderTownship;
    }

    public void setSenderTownship(String senderTownship) {
        SenderTownship = senderTownship;
    }

    public String getSenderDivision() {
        return SenderDivision;
    }

    public void setSenderDivision(String senderDivision) {
        SenderDivision = senderDivision;
    }

    public String getReceiverTownship() {
        return ReceiverTownship;
    }

    public void setReceiverTownship(String receiverTownship) {
        ReceiverTownship = receiverTownship;
    }

    public String getReceiverDivision() {
        return ReceiverDivision;
    }

    public void setReceiverDivision(String receiverDivision) {
        ReceiverDivision = receiverDivision;
    }

    public String getStatusType() {
        return StatusType;
    }

    public void setStatusType(String statusType) {
        StatusType = statusType;
    }

    public String getLoginName() {
        return LoginName;
    }

    public void setLoginName(String loginName) {
        LoginName = loginName;
    }

    public String getFromWareHouseID() {
        return FromWareHouseID;
    }

    public void setFromWareHouseID(String fromWareHouseID) {
        FromWareHouseID = fromWareHouseID;
    }

    public String getToWareHouseID() {
        return ToWareHouseID;
    }

    public void setToWareHouseID(String toWareHouseID) {
        ToWareHouseID = toWareHouseID;
    }

    public String getToTownshipName() {
        return ToTownshipName;
    }

    /**
     * The parameter name differs from the field, but the value is still assigned to
     * ToTownshipName.
     */
    public void setToTownshipName(String toTownship) {
        ToTownshipName = toTownship;
    }

    public String getFromWareHouseName() {
        return FromWareHouseName;
    }

    public void setFromWareHouseName(String fromWareHouseName) {
        FromWareHouseName = fromWareHouseName;
    }

    public String getToWareHouseName() {
        return ToWareHouseName;
    }

    public void setToWareHouseName(String toWareHouseName) {
        ToWareHouseName = toWareHouseName;
    }

    public String getFromMiniWareHouseID() {
        return FromMiniWareHouseID;
    }

    public void setFromMiniWareHouseID(String fromMiniWarehouseID) {
        FromMiniWareHouseID = fromMiniWarehouseID;
    }

    public String getToMiniWareHouseID() {
        return ToMiniWareHouseID;
    }

    public void setToMiniWareHouseID(String toMiniWarehouseID) {
        ToMiniWareHouseID = toMiniWarehouseID;
    }

    public String getFromMiniWareHouseName() {
        return FromMiniWareHouseName;
    }

    public void setFromMiniWareHouseName(String fromMiniWareHouseName) {
        FromMiniWareHouseName = fromMiniWareHouseName;
    }

    public String getToMiniWareHouseName() {
        return ToMiniWareHouseName;
    }

    public void setToMiniWareHouseName(String toMiniWareHouseName) {
        ToMiniWareHouseName = toMiniWareHouseName;
    }

    public int getIsUpdate() {
        return IsUpdate;
    }

    public void setIsUpdate(int isUpdate) {
        IsUpdate = isUpdate;
    }

    public PickupPhoto getPickupPhoto() {
        return PickupPhoto;
    }

    public void setPickupPhoto(PickupPhoto pickupPhoto) {
        PickupPhoto = pickupPhoto;
    }

    /**
     * Returns the attached template object, or null if none was set. It is not built from
     * WeightTemplateID, and nothing here keeps the two consistent.
     */
    public WeightTemplate getWeightTemplate() {
        return WeightTemplate;
    }

    public void setWeightTemplate(WeightTemplate weightTemplate) {
        WeightTemplate = weightTemplate;
    }

    public String getWeight() {
        return Weight;
    }

    public void setWeight(String weight) {
        Weight = weight;
    }

    public boolean isSender() {
        return IsSender;
    }

    /**
     * This is the boolean overload of setSender. It changes only IsSender and leaves the Sender
     * name untouched.
     */
    public void setSender(boolean sender) {
        IsSender = sender;
    }

    public String getPickupTime() {
        return PickupTime;
    }

    public void setPickupTime(String pickupTime) {
        PickupTime = pickupTime;
    }

    public String getDeliverTime() {
        return DeliverTime;
    }

    public void setDeliverTime(String deliverTime) {
        DeliverTime = deliverTime;
    }

    public double getActualValue() {
        return ActualValue;
    }

    public void setActualValue(double actualValue) {
        ActualValue = actualValue;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public int getErrorReason() {
        return ErrorReason;
    }

    public void setErrorReason(int errorReason) {
        ErrorReason = errorReason;
    }

    public int getReturnReason() {
        return ReturnReason;
    }

    public void setReturnReason(int returnReason) {
        ReturnReason = returnReason;
    }

    public String getChangeDate() {
        return ChangeDate;
    }

    public void setChangeDate(String changeDate) {
        ChangeDate = changeDate;
    }

    public String getReasonType() {
        return ReasonType;
    }

    public void setReasonType(String reasonType) {
        ReasonType = reasonType;
    }

    public String getDivisionID() {
        return DivisionID;
    }

    public void setDivisionID(String divisionID) {
        DivisionID = divisionID;
    }

    public String getTownshipID() {
        return TownshipID;
    }

    public void setTownshipID(String townshipID) {
        TownshipID = townshipID;
    }

    public String getTimePickup() {
        return TimePickup;
    }

    public void setTimePickup(String timePickup) {
        TimePickup = timePickup;
    }

    public String getTimeDeliver() {
        return TimeDeliver;
    }

    public void setTimeDeliver(String timeDeliver) {
        TimeDeliver = timeDeliver;
    }

    /**
     * Has the same shared-reference behavior as getUpdatedDate: the Date returned is the stored
     * object, or null if it was never set.
     */
    public Date getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public String getCurrentWareHouse() {
        return CurrentWareHouse;
    }

    public void setCurrentWareHouse(String currentWareHouse) {
        CurrentWareHouse = currentWareHouse;
    }

    public String getFromMainWareHouseID() {
        return FromMainWareHouseID;
    }

    public void setFromMainWareHouseID(String fromMainWareHouseID) {
        FromMainWareHouseID = fromMainWareHouseID;
    }

    public String getToMainWareHouseID() {
        return ToMainWareHouseID;
    }

    public void setToMainWareHouseID(String toMainWareHouseID) {
        ToMainWareHouseID = toMainWareHouseID;
    }

    public String getFromMainWareHouseName() {
        return FromMainWareHouseName;
    }

    public void setFromMainWareHouseName(String fromMainWareHouseName) {
        FromMainWareHouseName = fromMainWareHouseName;
    }

    public String getToMainWareHouseName() {
        return ToMainWareHouseName;
    }

    public void setToMainWareHouseName(String toMainWareHouseName) {
        ToMainWareHouseName = toMainWareHouseName;
    }

    public boolean isExpress() {
        return IsExpress;
    }

    public void setExpress(boolean express) {
        IsExpress = express;
    }

    /**
     * ReceiverLocation and Location are separate strings, and no format is enforced on either.
     */
    public String getReceiverLocation() {
        return ReceiverLocation;
    }

    public void setReceiverLocation(String receiverLocation) {
        ReceiverLocation = receiverLocation;
    }

    public String getChannelTypeID() {
        return ChannelTypeID;
    }

    public void setChannelTypeID(String channelTypeID) {
        ChannelTypeID = channelTypeID;
    }

    public String getRegisterTypeID() {
        return RegisterTypeID;
    }

    public void setRegisterTypeID(String registerTypeID) {
        RegisterTypeID = registerTypeID;
    }

    public double getLength() {
        return Length;
    }

    public void setLength(double length) {
        Length = length;
    }

    public double getWidth() {
        return Width;
    }

    public void setWidth(double width) {
        Width = width;
    }

    public double getHeight() {
        return Height;
    }

    public void setHeight(double height) {
        Height = height;
    }

    /**
     * ReturnCharges is stored apart from Charges, and nothing here adds or compares them.
     */
    public double getReturnCharges() {
        return ReturnCharges;
    }

    public void setReturnCharges(double returnCharges) {
        ReturnCharges = returnCharges;
    }
}
