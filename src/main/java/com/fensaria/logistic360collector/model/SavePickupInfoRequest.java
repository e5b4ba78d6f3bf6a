/*
 * Holds one pickup record in plain fields and exposes them to the ksoap2 serializer by numbered
 * position, so the record can be written into or filled from a SOAP message. getPropertyCount
 * fixes seventy positions, 0 to 69. getProperty, getPropertyInfo and setProperty map each position
 * to the same field: getPropertyInfo gives its element name and type, getProperty its current
 * value, and setProperty turns an incoming value's text back into the field's Java type. Position
 * order, not declaration order, sets element order. The positional methods go through the ordinary
 * getters and setters below rather than touching the fields.
 */
package com.fensaria.logistic360collector.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

/**
 * The positional methods keep no state of their own, so an instance can be filled through setters
 * before it is sent or through setProperty while a reply is read. Adding a field means adding the
 * same new index to getProperty, getPropertyInfo and setProperty and raising getPropertyCount. A
 * caller that loops from zero up to the count never visits an index at or above it.
 */
public class SavePickupInfoRequest implements KvmSerializable {

    /**
     * Text fields start as the empty string, not null, so getProperty returns an empty string for
     * any of them that was never set.
     */
    String ID = "";
    String WayBillNo = "";
    String CustomerID = "";
    String Sender = "";
    String SenderPhone = "";
    String SenderDivisionID ="";
    String SenderTownshipID ="";
    /**
     * SenderEmail is declared before SenderAddress, yet the positional methods put SenderAddress
     * at index 7 and SenderEmail at index 8.
     */
    String SenderEmail= "";
    String SenderAddress= "";
    String Receiver= "";
    String ReceiverPhone= "";
    String ReceiverDivisionID= "";
    String ReceiverTownshipID= "";
    /**
     * The receiver pair is swapped the same way: ReceiverAddress is index 13 and ReceiverEmail
     * index 14.
     */
    String ReceiverEmail= "";
    String ReceiverAddress= "";
    /**
     * Identifier fields such as this one, WeightTemplateID and the warehouse IDs are held as text,
     * so setProperty stores them without parsing and no numeric check applies.
     */
    String PickupTypeID = "";
    /**
     * The eight int fields, this one included, are each described with PropertyInfo.INTEGER_CLASS
     * and default to 0.
     */
    int PickupQty=0;
    String WeightTemplateID ="";
    /**
     * The nine double fields (AdditionalWeight, Charges, ValueofGood, DiscountPercent,
     * OriginalCharges, ActualValue, Length, Width and Height) are each described with
     * MarshalDouble.class rather than a PropertyInfo constant, and all default to 0.
     */
    double AdditionalWeight=0;
    double Charges=0;
    double ValueofGood=0;
    String Description="" ;
    int Status=0;
    /**
     * IsFast, IsDifferent and IsSender are the three boolean fields, each typed BOOLEAN_CLASS.
     * Their accessors drop the Is prefix, as in isFast and setFast.
     */
    boolean IsFast=false;
    int TotalDays=0;
    boolean IsDifferent=false;
    String Location="";
    int Point=0;
    double DiscountPercent=0;
    double OriginalCharges=0;
    /**
     * Has no initializer, so it stays null until setUpdatedDate is called or setProperty gets
     * parseable text at index 30. Until then getProperty(30) returns null.
     */
    Date UpdatedDate;
    String UpdatedBy= "";
    String CreatedBy="";
    String TownshipName="";
    String DivisionName="";
    String SenderTownship="";
    String SenderDivision="";
    String ReceiverTownship="";
    String ReceiverDivision="";
    String StatusType="";
    String LoginName="";
    /**
     * Warehouse IDs and warehouse names are independent strings; nothing in this class keeps a
     * name in step with its ID.
     */
    String FromWareHouseID="";
    String ToWareHouseID="";
    String ToTownshipName="";
    String FromWareHouseName="";
    String ToWareHouseName="";
    String FromMiniWareHouseID="";
    String ToMiniWareHouseID="";
    String FromMiniWareHouseName="";
    String ToMiniWareHouseName="";
    /**
     * Despite the Is prefix this is an int, sent as INTEGER_CLASS at index 50, not one of the
     * boolean fields.
     */
    int IsUpdate=0;
    int ErrorReason=0;
    int ReturnReason=0;
    /**
     * Held as text and passed through setProperty unchanged, unlike UpdatedDate, which is parsed
     * into a Date.
     */
    String ChangeDate="";
    String ReasonType="";
    String DivisionID="";
    String TownshipID="";
    String TimePickup="";
    String TimeDeliver="";
    /**
     * Null until set. Though declared near the end, it sits at index 51, between IsUpdate and
     * ErrorReason.
     */
    PickupPhotoRequest PickupPhoto;
    /**
     * Separate from the Sender text field. Both setters are named setSender, and the argument type
     * picks which field is written.
     */
    boolean IsSender=false;
    String PickupTime="";
    String DeliverTime="";
    double ActualValue=0;
    String Remark="";
    int CancelReason=0;
    String ChannelTypeID="";
    double Length=0;
    double Width=0;
    double Height=0;

    /**
     * Returns the field at position i through its getter; int, double and boolean values come back
     * boxed as Integer, Double and Boolean. An i outside 0 to 69 matches no case and yields null,
     * the same result a caller sees for UpdatedDate or PickupPhoto before they are set.
     */
    @Override
    public Object getProperty(int i) {
        switch(i){
            case 0:
                // Each case calls the getter rather than reading the field, so any change to a
                // getter's logic changes what is serialized at that position.
                return getID();
            case 1:
                return getWayBillNo();
            case 2:
                return getCustomerID();
            case 3:
                return getSender();
            case 4:
                return getSenderPhone();
            case 5:
                return getSenderDivisionID();
            case 6:
                return getSenderTownshipID();
            case 7:
                return getSenderAddress();
            case 8:
                return getSenderEmail();
            case 9:
                return getReceiver();
            case 10:
                return getReceiverPhone();
            case 11:
                return getReceiverDivisionID();
            case 12:
                return getReceiverTownshipID();
            case 13:
                return getReceiverAddress();
            case 14:
                return getReceiverEmail();
            case 15:
                return getPickupTypeID();
            case 16:
                return getPickupQty();
            case 17:
                return getWeightTemplateID();
            case 18:
                return getAdditionalWeight();
            case 19:
                return getCharges();
            case 20:
                return getValueofGood();
            case 21:
                return getDescription();
            case 22:
                return getStatus();
            case 23:
                // isFast returns the primitive, which is boxed to Boolean here.
                return isFast();
            case 24:
                return getTotalDays();
            case 25:
                return isDifferent();
            case 26:
                return getLocation();
            case 27:
                return getPoint();
            case 28:
                return getDiscountPercent();
            case 29:
                return getOriginalCharges();
            case 30:
                // The Date is returned as stored, not formatted into text, and can be null.
                return getUpdatedDate();
            case 31:
                return getUpdatedBy();
            case 32:
                return getCreatedBy();
            case 33:
                return getTownshipName();
            case 34:
                return getDivisionName();
            case 35:
                return getSenderTownship();
            case 36:
                return getSenderDivision();
            case 37:
                return getReceiverTownship();
            case 38:
                return getReceiverDivision();
            case 39:
                return getStatusType();
            case 40:
                return getLoginName();
            case 41:
                return getFromWareHouseID();
            case 42:
                return getToWareHouseID();
            case 43:
                return getToTownshipName();
            case 44:
                return getFromWareHouseName();
            case 45:
                return getToWareHouseName();
            case 46:
                return getFromMiniWareHouseID();
            case 47:
                return getToMiniWareHouseID();
            case 48:
                return getFromMiniWareHouseName();
            case 49:
                return getToMiniWareHouseName();
            case 50:
                return getIsUpdate();
            case 51:
                // The nested request object is returned as the object itself, not converted to
                // text.
                return getPickupPhoto();
            case 52:
                return getErrorReason();
            case 53:
                return getReturnReason();
            case 54:
                return getChangeDate();
            case 55:
                return getReasonType();
            case 56:
                return getDivisionID();
            case 57:
                return getTownshipID();
            case 58:
                return getTimePickup();
            case 59:
                return getTimeDeliver();
            case 60:
                // Reads IsSender through isSender(); the Sender text is read at index 3.
                return isSender();
            case 61:
                return getPickupTime();
            case 62:
                return getDeliverTime();
            case 63:
                return getActualValue();
            case 64:
                return getRemark();
            case 65:
                return getCancelReason();
            case 66:
                return getChannelTypeID();
            case 67:
                return getLength();
            case 68:
                return getWidth();
            case 69:
                return getHeight();
        }
        // Reached only when i is negative or above 69.
        return null;
    }

    /**
     * Must be one more than the highest case index shared by the three switches: they run 0 to 69,
     * so the count is 70. A smaller count hides trailing fields such as Height from a caller that
     * loops up to it. A larger one gives null values from getProperty and untouched PropertyInfo
     * objects for the extra positions.
     */
    @Override
    public int getPropertyCount() {
        return 70;
    }

    /**
     * Writes into the caller's PropertyInfo the name and type for position i; each name is spelled
     * exactly as the field, and the serializer uses it as the element name. The hashtable argument
     * is never read. For an i outside 0 to 69 nothing is written, so propertyInfo keeps whatever
     * name and type it already had, including values left from an earlier position if the object
     * is reused.
     */
    @Override
    public void getPropertyInfo(int i, Hashtable hashtable, PropertyInfo propertyInfo) {
        switch(i){

            case 0:
                propertyInfo.name = "ID";
                // Every text field uses PropertyInfo.STRING_CLASS.
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                break;

            case 1:
                propertyInfo.name = "WayBillNo";
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                break;
            case 2:
                propertyInfo.name = "CustomerID";
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                break;
            case 3:
                propertyInfo.name = "Sender";
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                break;
            case 4:
                propertyInfo.name = "SenderPhone";
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                break;
            case 5:
                propertyInfo.name = "SenderDivisionID";
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                break;
            case 6:
                propertyInfo.name = "SenderTownshipID";
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                break;
            case 7:
                propertyInfo.name = "SenderAddress";
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                break;
            case 8:
                propertyInfo.name = "SenderEmail";
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                break;
            case 9:
                propertyInfo.name = "Receiver";
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                break;
            case 10:
                propertyInfo.name = "ReceiverPhone";
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                break;
            case 11:
                propertyInfo.name = "ReceiverDivisionID";
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                break;
            case 12:
                propertyInfo.name = "ReceiverTownshipID";
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                break;
            case 13:
                propertyInfo.name = "ReceiverAddress";
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                break;
            case 14:
                propertyInfo.name = "ReceiverEmail";
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                break;
            case 15:
                propertyInfo.name = "PickupTypeID";
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                break;
            case 16:
                propertyInfo.name = "PickupQty";
                // Every int field gets INTEGER_CLASS; the eight are at indices 16, 22, 24, 27, 50,
                // 52, 53 and 65.
                propertyInfo.type = PropertyInfo.INTEGER_CLASS;
                break;
            case 17:
                propertyInfo.name = "WeightTemplateID";
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                break;
            case 18:
                propertyInfo.name = "AdditionalWeight";
                // Doubles are typed MarshalDouble.class at indices 18, 19, 20, 28, 29, 63, 67, 68
                // and 69.
                propertyInfo.type = MarshalDouble.class;
                break;
            case 19:
                propertyInfo.name = "Charges";
                propertyInfo.type = MarshalDouble.class;
                break;
            case 20:
                propertyInfo.name = "ValueofGood";
                propertyInfo.type = MarshalDouble.class;
                break;
            case 21:
                propertyInfo.name = "Description";
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                break;
            case 22:
                propertyInfo.name = "Status";
                propertyInfo.type = PropertyInfo.INTEGER_CLASS;
                break;
            case 23:
                propertyInfo.name = "IsFast";
                // Booleans are typed BOOLEAN_CLASS at indices 23, 25 and 60.
                propertyInfo.type = PropertyInfo.BOOLEAN_CLASS;
                break;
            case 24:
                propertyInfo.name = "TotalDays";
                propertyInfo.type = PropertyInfo.INTEGER_CLASS;
                break;
            case 25:
                propertyInfo.name = "IsDifferent";
                propertyInfo.type = PropertyInfo.BOOLEAN_CLASS;
                break;
            case 26:
                propertyInfo.name = "Location";
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                break;
            case 27:
                propertyInfo.name = "Point";
                propertyInfo.type = PropertyInfo.INTEGER_CLASS;
                break;
            case 28:
                propertyInfo.name = "DiscountPercent";
                propertyInfo.type = MarshalDouble.class;
                break;
            case 29:
                propertyInfo.name = "OriginalCharges";
                propertyInfo.type = MarshalDouble.class;
                break;
            case 30:
                propertyInfo.name = "UpdatedDate";
                // The only MarshalDate position; the value getProperty hands over here is a
                // java.util.Date or null.
                propertyInfo.type = MarshalDate.class;
                break;
            case 31:
                propertyInfo.name = "UpdatedBy";
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                break;
            case 32:
                propertyInfo.name = "CreatedBy";
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                break;
            case 33:
                propertyInfo.name = "TownshipName";
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                break;
            case 34:
                propertyInfo.name = "DivisionName";
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                break;
            case 35:
                propertyInfo.name = "SenderTownship";
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                break;
            case 36:
                propertyInfo.name = "SenderDivision";
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                break;
            case 37:
                propertyInfo.name = "ReceiverTownship";
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                break;
            case 38:
                propertyInfo.name = "ReceiverDivision";
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                break;
            case 39:
                propertyInfo.name = "StatusType";
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                break;
            case 40:
                propertyInfo.name = "LoginName";
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                break;
            case 41:
                propertyInfo.name = "FromWareHouseID";
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                break;
            case 42:
                propertyInfo.name = "ToWareHouseID";
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                break;
            case 43:
                propertyInfo.name = "ToTownshipName";
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                break;
            case 44:
                propertyInfo.name = "FromWareHouseName";
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                break;
            case 45:
                propertyInfo.name = "ToWareHouseName";
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                break;
            case 46:
                propertyInfo.name = "FromMiniWareHouseID";
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                break;
            case 47:
                propertyInfo.name = "ToMiniWareHouseID";
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                break;
            case 48:
                propertyInfo.name = "FromMiniWareHouseName";
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                break;
            case 49:
                propertyInfo.name = "ToMiniWareHouseName";
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                break;
            case 50:
                propertyInfo.name = "IsUpdate";
                propertyInfo.type = PropertyInfo.INTEGER_CLASS;
                break;
            case 51:
                propertyInfo.name = "PickupPhoto";
                // The only position typed with a request class, PickupPhotoRequest, rather than a
                // PropertyInfo constant or one of the Marshal classes.
                propertyInfo.type = PickupPhotoRequest.class;
                break;
            case 52:
                propertyInfo.name = "ErrorReason";
                propertyInfo.type = PropertyInfo.INTEGER_CLASS;
                break;
            case 53:
                propertyInfo.name = "ReturnReason";
                propertyInfo.type = PropertyInfo.INTEGER_CLASS;
                break;
            case 54:
                propertyInfo.name = "ChangeDate";
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                break;
            case 55:
                propertyInfo.name = "ReasonType";
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                break;
            case 56:
                propertyInfo.name = "DivisionID";
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                break;
            case 57:
                propertyInfo.name = "TownshipID";
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                break;
            case 58:
                propertyInfo.name = "TimePickup";
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                break;
            case 59:
                propertyInfo.name = "TimeDeliver";
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                break;
            case 60:
                propertyInfo.name = "IsSender";
                // Named IsSender, matching the boolean field, distinct from the Sender name at
                // index 3.
                propertyInfo.type = PropertyInfo.BOOLEAN_CLASS;
                break;
            case 61:
                propertyInfo.name = "PickupTime";
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                break;
            case 62:
                propertyInfo.name = "DeliverTime";
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                break;
            case 63:
                propertyInfo.name = "ActualValue";
                propertyInfo.type = MarshalDouble.class;
                break;
            case 64:
                propertyInfo.name = "Remark";
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                break;
            case 65:
                propertyInfo.name = "CancelReason";
                propertyInfo.type = PropertyInfo.INTEGER_CLASS;
                break;
            case 66:
                propertyInfo.name = "ChannelTypeID";
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                break;
            case 67:
                propertyInfo.name = "Length";
                propertyInfo.type = MarshalDouble.class;
                break;
            case 68:
                propertyInfo.name = "Width";
                propertyInfo.type = MarshalDouble.class;
                break;
            case 69:
                propertyInfo.name = "Height";
                // Index 69 is the last one, which is why getPropertyCount returns 70.
                propertyInfo.type = MarshalDouble.class;
                break;
        }


    }

    /**
     * Stores a value arriving for position i by calling o.toString() and converting that text to
     * the field's type, so o may be a wrapper, a String or any object whose text form fits. A null
     * o throws NullPointerException in every case except 51, where the cast lets null through. An
     * i outside 0 to 69 changes nothing.
     */
    @Override
    public void setProperty(int i, Object o) {
        switch (i){
            case 0:
                // Text cases store the toString result as is, with no trimming or length check.
                setID(o.toString());
                break;
            case 1:
                setWayBillNo(o.toString());
                break;
            case 2:
                setCustomerID(o.toString());
                break;
            case 3:
                setSender(o.toString());
                break;
            case 4:
                setSenderPhone(o.toString());
                break;
            case 5:
                setSenderDivisionID(o.toString());
                break;
            case 6:
                setSenderTownshipID(o.toString());
                break;
            case 7:
                setSenderAddress(o.toString());
                break;
            case 8:
                setSenderEmail(o.toString());
                break;
            case 9:
                setReceiver(o.toString());
                break;
            case 10:
                setReceiverPhone(o.toString());
                break;
            case 11:
                setReceiverDivisionID(o.toString());
                break;
            case 12:
                setReceiverTownshipID(o.toString());
                break;
            case 13:
                setReceiverAddress(o.toString());
                break;
            case 14:
                setReceiverEmail(o.toString());
                break;
            case 15:
                setPickupTypeID(o.toString());
                break;
            case 16:
                // Integer.parseInt accepts only an optional sign and decimal digits. "3" stores 3,
                // while "3.0", " 3" or an empty string throws NumberFormatException out of
                // setProperty and leaves the field as it was.
                setPickupQty(Integer.parseInt(o.toString()));
                break;
            case 17:
                setWeightTemplateID(o.toString());
                break;
            case 18:
                // Double.parseDouble trims surrounding whitespace and takes forms such as "12",
                // "12.5" or "1e3", which stores 1000.0. An empty or non-numeric string throws
                // NumberFormatException and the field keeps its value.
                setAdditionalWeight(Double.parseDouble(o.toString()));
                break;
            case 19:
                setCharges(Double.parseDouble(o.toString()));
                break;
            case 20:
                setValueofGood(Double.parseDouble(o.toString()));
                break;
            case 21:
                setDescription(o.toString());
                break;
            case 22:
                setStatus(Integer.parseInt(o.toString()));
                break;
            case 23:
                // Boolean.parseBoolean yields true only for "true" in any letter case. "1", "yes"
                // or an empty string all store false, and it never throws.
                setFast(Boolean.parseBoolean(o.toString()));
                break;
            case 24:
                setTotalDays(Integer.parseInt(o.toString()));
                break;
            case 25:
                setDifferent(Boolean.parseBoolean(o.toString()));
                break;
            case 26:
                setLocation(o.toString());
                break;
            case 27:
                setPoint(Integer.parseInt(o.toString()));
                break;
            case 28:
                setDiscountPercent(Double.parseDouble(o.toString()));
                break;
            case 29:
                setOriginalCharges(Double.parseDouble(o.toString()));
                break;
            case 30:

                // Expects day, month and four-digit year separated by slashes, and a new formatter
                // is built on every call. SimpleDateFormat is lenient by default, so an
                // out-of-range part rolls over: day 32 of a 31-day month becomes day 1 of the
                // next. The result is midnight in the default time zone.
                SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");

                try {
                    // parse reads from the start of the text and may stop before its end, so
                    // trailing characters after the year are ignored rather than rejected.
                    Date newDate = format.parse(o.toString());
                    setUpdatedDate(newDate);
                } catch (ParseException e) {
                    // Text that doesn't parse only prints a stack trace. No exception reaches the
                    // caller, and UpdatedDate keeps its previous value, which is null if it was
                    // never set.
                    e.printStackTrace();
                }

                // This break keeps control from falling into case 31, which would overwrite
                // UpdatedBy with the date text.
                break;
            case 31:
                setUpdatedBy(o.toString());
                break;
            case 32:
                setCreatedBy(o.toString());
                break;
            case 33:
                setTownshipName(o.toString());
                break;
            case 34:
                setDivisionName(o.toString());
                break;
            case 35:
                setSenderTownship(o.toString());
                break;
            case 36:
                setSenderDivision(o.toString());
                break;
            case 37:
                setReceiverTownship(o.toString());
                break;
            case 38:
                setReceiverDivision(o.toString());
                break;
            case 39:
                setStatusType(o.toString());
                break;
            case 40:
                setLoginName(o.toString());
                break;
            case 41:
                setFromWareHouseID(o.toString());
                break;
            case 42:
                setToWareHouseID(o.toString());
                break;
            case 43:
                setToTownshipName(o.toString());
                break;
            case 44:
                setFromWareHouseName(o.toString());
                break;
            case 45:
                setToWareHouseName(o.toString());
                break;
            case 46:
                setFromMiniWareHouseID(o.toString());
                break;
            case 47:
                setToMiniWareHouseID(o.toString());
                break;
            case 48:
                setFromMiniWareHouseName(o.toString());
                break;
            case 49:
                setToMiniWareHouseName(o.toString());
                break;
            case 50:
                // Parsed as an int, so text such as "true" throws NumberFormatException here even
                // though the field name starts with Is.
                setIsUpdate(Integer.parseInt(o.toString()));
                break;
            case 51:
                // Unlike the other cases, the value is not rebuilt from text. o must already be a
                // PickupPhotoRequest or null, and any other type throws ClassCastException.
                setPickupPhoto((PickupPhotoRequest)o);
                break;
            case 52:
                setErrorReason(Integer.parseInt(o.toString()));
                break;
            case 53:
                setReturnReason(Integer.parseInt(o.toString()));
                break;
            case 54:
                setChangeDate(o.toString());
                break;
            case 55:
                setReasonType(o.toString());
                break;
            case 56:
                setDivisionID(o.toString());
                break;
            case 57:
                setTownshipID(o.toString());
                break;
            case 58:
                setTimePickup(o.toString());
                break;
            case 59:
                setTimeDeliver(o.toString());
                break;
            case 60:
                // Because Boolean.parseBoolean returns a boolean, the call resolves to
                // setSender(boolean), which writes IsSender and leaves the Sender text of index 3
                // alone.
                setSender(Boolean.parseBoolean(o.toString()));
                break;
            case 61:
                setPickupTime(o.toString());
                break;
            case 62:
                setDeliverTime(o.toString());
                break;
            case 63:
                setActualValue(Double.parseDouble(o.toString()));
                break;
            case 64:
                setRemark(o.toString());
                break;
            case 65:
                setCancelReason(Integer.parseInt(o.toString()));
                break;
            case 66:
                setChannelTypeID(o.toString());
                break;
            case 67:
                setLength(Double.parseDouble(o.toString()));
                break;
            case 68:
                setWidth(Double.parseDouble(o.toString()));
                break;
            case 69:
                // Last position handled; like the other dimension cases it accepts any parseable
                // double, negative values included.
                setHeight(Double.parseDouble(o.toString()));
                break;
        }
    }

    /**
     * The accessors below do no checking. A setter accepts null for any object field, and
     * getProperty then returns null for that position.
     */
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

    public String getCustomerID() {
        return CustomerID;
    }

    public void setCustomerID(String customerID) {
        CustomerID = customerID;
    }

    public String getSender() {
        return Sender;
    }

    /**
     * Writes the Sender text. The setSender(boolean) overload further down writes IsSender
     * instead, so a boolean argument never reaches this one.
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

    /**
     * Any int is accepted, including 0 or a negative quantity.
     */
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

    /**
     * Charges, OriginalCharges and DiscountPercent are separate stored values. No method here
     * computes one from the others, so changing one leaves the others as they were.
     */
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

    /**
     * Reads IsFast; getProperty calls this method at index 23.
     */
    public boolean isFast() {
        return IsFast;
    }

    public void setFast(boolean fast) {
        IsFast = fast;
    }

    public int getTotalDays() {
        return TotalDays;
    }

    public void setTotalDays(int totalDays) {
        TotalDays = totalDays;
    }

    public boolean isDifferent() {
        return IsDifferent;
    }

    /**
     * Writes IsDifferent, the boolean at index 25.
     */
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
     * Returns null until a date has been set.
     */
    public Date getUpdatedDate() {
        return UpdatedDate;
    }

    /**
     * Keeps the caller's Date object itself, so changing that object afterwards changes what
     * getProperty(30) returns.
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

    public void setToTownshipName(String toTownshipName) {
        ToTownshipName = toTownshipName;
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

    public void setFromMiniWareHouseID(String fromMiniWareHouseID) {
        FromMiniWareHouseID = fromMiniWareHouseID;
    }

    public String getToMiniWareHouseID() {
        return ToMiniWareHouseID;
    }

    public void setToMiniWareHouseID(String toMiniWareHouseID) {
        ToMiniWareHouseID = toMiniWareHouseID;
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

    /**
     * Returns the int value, not a boolean, matching INTEGER_CLASS at index 50.
     */
    public int getIsUpdate() {
        return IsUpdate;
    }

    public void setIsUpdate(int isUpdate) {
        IsUpdate = isUpdate;
    }

    /**
     * Returns the stored reference, which is null until setPickupPhoto or setProperty at index 51
     * stores one.
     */
    public PickupPhotoRequest getPickupPhoto() {
        return PickupPhoto;
    }

    public void setPickupPhoto(PickupPhotoRequest pickupPhoto) {
        PickupPhoto = pickupPhoto;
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

    /**
     * No format check: any text, including text not in the dd/MM/yyyy form used for UpdatedDate,
     * is stored and later returned as is.
     */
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
     * Reads IsSender, not the Sender text that getSender returns.
     */
    public boolean isSender() {
        return IsSender;
    }

    /**
     * Chosen over setSender(String) whenever the argument is a boolean; setProperty's index 60
     * relies on that.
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

    /**
     * Stored independently of ValueofGood; nothing in this class relates the two values.
     */
    public void setActualValue(double actualValue) {
        ActualValue = actualValue;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public int getCancelReason() {
        return CancelReason;
    }

    public void setCancelReason(int cancelReason) {
        CancelReason = cancelReason;
    }

    public String getChannelTypeID() {
        return ChannelTypeID;
    }

    public void setChannelTypeID(String channelTypeID) {
        ChannelTypeID = channelTypeID;
    }

    public double getLength() {
        return Length;
    }

    /**
     * Length, Width and Height are stored without range checks or unit conversion and are sent at
     * indices 67, 68 and 69.
     */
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

    /**
     * Last setter; Height is index 69, the final position that getPropertyCount counts.
     */
    public void setHeight(double height) {
        Height = height;
    }
}
