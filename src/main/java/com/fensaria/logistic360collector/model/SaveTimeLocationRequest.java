/*
 * Carries one time and location record as a ksoap2 KvmSerializable, using the same index-based
 * pattern as the pickup request. getProperty, setProperty and getPropertyInfo each walk indexes 0
 * to 6, from ID to Distance, and getPropertyCount returns 7. Unlike the pickup request, it mixes
 * types: two Date fields, a boolean and a double sit beside the strings, and setProperty converts
 * incoming text into each of them. A new field needs a case at the same index in all three
 * switches and a higher count.
 */
package com.fensaria.logistic360collector.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class SaveTimeLocationRequest implements KvmSerializable {
    String ID;
    String UserID;
    Date InOutTime;
    /**
     * IsStart is read through isStart, written through setStart, and sent under the name IsStart.
     * As a primitive it is false until set.
     */
    boolean IsStart;
    String DeviceLocation;
    Date UpdatedDate;
    /**
     * Distance is a primitive double, so it reads 0.0 until set, and getProperty boxes it to a
     * Double.
     */
    double Distance;

    @Override
    public Object getProperty(int i) {
        switch (i){
            case 0:
                return getID();
            case 1:
                return getUserID();
            case 2:
                return getInOutTime();
            case 3:
                // The boolean is boxed to Boolean here, and getPropertyInfo declares it as
                // BOOLEAN_CLASS.
                return isStart();
            case 4:
                return getDeviceLocation();
            case 5:
                return getUpdatedDate();
            case 6:
                return getDistance();
        }
        return null;
    }

    @Override
    public int getPropertyCount() {
        return 7;
    }

    @Override
    public void setProperty(int i, Object o) {
        switch (i){
            case 0:
                setID(o.toString());
                break;
            case 1:
                setUserID(o.toString());
                break;
            case 2:
                // Both date fields expect year-first text with a 24-hour time and seconds. When
                // the text does not parse, the trace is printed and the field keeps its previous
                // value.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    setInOutTime(format.parse(o.toString()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                // parseBoolean gives true only for the text true in any letter case, so any other
                // text, such as 1 or yes, sets false.
                setStart(Boolean.parseBoolean(o.toString()));
                break;
            case 4:
                setDeviceLocation(o.toString());
                break;
            case 5:
                SimpleDateFormat format1 = new SimpleDateFormat(("yyyy-MM-dd HH:mm:ss"));
                try {
                    setUpdatedDate(format1.parse(o.toString()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            case 6:
                // parseDouble throws NumberFormatException on text that is not a number. Unlike
                // the date cases, nothing here catches it, so it reaches the caller.
                setDistance(Double.parseDouble(o.toString()));
                break;
        }
    }

    @Override
    public void getPropertyInfo(int i, Hashtable hashtable, PropertyInfo propertyInfo) {
        switch (i){
            case 0:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "ID";
                break;
            case 1:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "UserID";
                break;
            case 2:
                propertyInfo.type = MarshalDate.class;
                propertyInfo.name = "InOutTime";
                break;
            case 3:
                propertyInfo.type = PropertyInfo.BOOLEAN_CLASS;
                propertyInfo.name = "IsStart";
                break;
            case 4:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "DeviceLocation";
                break;
            case 5:
                propertyInfo.type = MarshalDate.class;
                propertyInfo.name = "UpdatedDate";
                break;
            case 6:
                // Distance is declared as MarshalDouble.class rather than a plain string type, to
                // match the Double that getProperty returns.
                propertyInfo.type = MarshalDouble.class;
                propertyInfo.name = "Distance";
                break;
        }
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public Date getInOutTime() {
        return InOutTime;
    }

    public void setInOutTime(Date inOutTime) {
        InOutTime = inOutTime;
    }

    public boolean isStart() {
        return IsStart;
    }

    public void setStart(boolean start) {
        IsStart = start;
    }

    public String getDeviceLocation() {
        return DeviceLocation;
    }

    public void setDeviceLocation(String deviceLocation) {
        DeviceLocation = deviceLocation;
    }

    public Date getUpdatedDate() {
        return UpdatedDate;
    }

    public void setUpdatedDate(Date updatedDate) {
        UpdatedDate = updatedDate;
    }

    public double getDistance() {
        return Distance;
    }

    public void setDistance(double distance) {
        Distance = distance;
    }
}
