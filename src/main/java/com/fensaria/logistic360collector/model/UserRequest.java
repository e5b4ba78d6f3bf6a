/*
 * Holds one user record that is sent over SOAP through the ksoap2 KvmSerializable contract, with a
 * getter and setter for each field. On output the ksoap2 serializer calls getPropertyCount, then
 * getPropertyInfo and getProperty for each index below that count. On input it calls setProperty
 * with the same indices, and that method converts the incoming value to the field's Java type.
 * These four methods share a single index-to-field mapping, so they must stay in step with each
 * other and with the field list.
 */
package com.fensaria.logistic360collector.model;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

/**
 * Indices 0 to 20 map to the fields in declaration order. Adding, removing or reordering a field
 * means editing getProperty, getPropertyInfo, setProperty and getPropertyCount together, or values
 * land under the wrong element name.
 */
public class UserRequest implements KvmSerializable {
	/*
    ID/LoginName/Password/UserID/UserType/IsActive
    CreatedBy/UpdatedDate/UpdatedBy/NewUserName/PositionName/TownshipIDs
    DivisionID/RegisterType/IsPickup/TownshipNames/Name/AssignIDList
    AssignList/IsCollector/RegisterTypeID
     */
	
	public UserRequest(){
		
	}
	
	/**
	 * Fields are package-private, so code in this package can read or write them directly without
	 * the accessors. Until they are set, Strings are null, IsActive is false and the int flags are
	 * 0.
	 */
	String ID;
	String LoginName;
	String Password;
	String UserID;
	String UserType;
	/**
	 * This is the only boolean here. It goes out at index 5 as BOOLEAN_CLASS, and its accessors
	 * are isActive and setActive, without the Is prefix.
	 */
	boolean IsActive;
	String CreatedBy;
	String UpdatedDate;
	String UpdatedBy;
	String NewUserName;
	String PositionName;
	String TownshipIDs;
	String DivisionID;
	String RegisterType;
	/**
	 * Stored as an int rather than a boolean. It is declared INTEGER_CLASS at index 14 and parsed
	 * with Integer.parseInt when it comes in.
	 */
	int IsPickup;
	String TownshipNames;
	String Name;
	String AssignIDList;
	String AssignList;
	/**
	 * Also an int, handled like IsPickup but at index 19.
	 */
	int IsCollector;
	String RegisterTypeID;


	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getLoginName() {
		return LoginName;
	}

	public void setLoginName(String loginName) {
		LoginName = loginName;
	}

	public String getPassword() {
		return Password;
	}

	public void setPassword(String password) {
		Password = password;
	}

	public String getUserID() {
		return UserID;
	}

	public void setUserID(String userID) {
		UserID = userID;
	}

	public String getUserType() {
		return UserType;
	}

	public void setUserType(String userType) {
		UserType = userType;
	}

	public boolean isActive() {
		return IsActive;
	}

	public void setActive(boolean active) {
		IsActive = active;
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

	public String getNewUserName() {
		return NewUserName;
	}

	public void setNewUserName(String newUserName) {
		NewUserName = newUserName;
	}

	public String getPositionName() {
		return PositionName;
	}

	public void setPositionName(String positionName) {
		PositionName = positionName;
	}

	public String getTownshipIDs() {
		return TownshipIDs;
	}

	public void setTownshipIDs(String townshipIDs) {
		TownshipIDs = townshipIDs;
	}

	public String getDivisionID() {
		return DivisionID;
	}

	public void setDivisionID(String divisionID) {
		DivisionID = divisionID;
	}

	public String getRegisterType() {
		return RegisterType;
	}

	public void setRegisterType(String registerType) {
		RegisterType = registerType;
	}

	public int getIsPickup() {
		return IsPickup;
	}

	public void setIsPickup(int isPickup) {
		IsPickup = isPickup;
	}

	public String getTownshipNames() {
		return TownshipNames;
	}

	public void setTownshipNames(String townshipNames) {
		TownshipNames = townshipNames;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getAssignIDList() {
		return AssignIDList;
	}

	public void setAssignIDList(String assignIDList) {
		AssignIDList = assignIDList;
	}

	public String getAssignList() {
		return AssignList;
	}

	public void setAssignList(String assignList) {
		AssignList = assignList;
	}

	public int getIsCollector() {
		return IsCollector;
	}

	public void setIsCollector(int isCollector) {
		IsCollector = isCollector;
	}

	public String getRegisterTypeID() {
		return RegisterTypeID;
	}

	public void setRegisterTypeID(String registerTypeID) {
		RegisterTypeID = registerTypeID;
	}

	/**
	 * A switch maps each index to its getter. The boolean and int fields come back autoboxed, so
	 * getProperty(5) on a new object gives Boolean.FALSE and getProperty(14) gives Integer 0. Any
	 * index outside 0 to 20 returns null.
	 */
	@Override
	public Object getProperty(int i) {
		
		switch(i){
		case 0:
            return getID();
        case 1:
            return getLoginName();
        case 2:
            return getPassword();
        case 3:
            return getUserID();
        case 4:
            return getUserType();
        case 5:
            return isActive();
        case 6:
            return getCreatedBy();
        case 7:
            return getUpdatedDate();
        case 8:
            return getUpdatedBy();
        case 9:
            return getNewUserName();
        case 10:
            return getPositionName();
        case 11:
            return getTownshipIDs();
        case 12:
            return getDivisionID();
        case 13:
            return getRegisterType();
        case 14:
            return getIsPickup();
        case 15:
            return getTownshipNames();
        case 16:
            return getName();
        case 17:
            return getAssignIDList();
        case 18:
            return getAssignList();
        case 19:
            return getIsCollector();
        case 20:
            return getRegisterTypeID();
        }	
		return null;
	}

	/**
	 * This must equal the number of cases, which is 21 for indices 0 to 20. A larger count would
	 * have the serializer ask for indices that getProperty answers with null and getPropertyInfo
	 * leaves blank.
	 */
	@Override
	public int getPropertyCount() {
		return 21;
	}

	/**
	 * Writes the element name and type into the PropertyInfo passed by the caller. The names are
	 * spelled exactly like the fields, including their capital letters. An index outside 0 to 20
	 * leaves propertyInfo unchanged.
	 */
	@Override
	public void getPropertyInfo(int i, Hashtable hashtable, PropertyInfo propertyInfo) {
		switch(i){
        case 0:
            propertyInfo.name = "ID";
            propertyInfo.type = PropertyInfo.STRING_CLASS;
            break;
        case 1:
            propertyInfo.name = "LoginName";
            propertyInfo.type = PropertyInfo.STRING_CLASS;
            break;
        case 2:
        	propertyInfo.name = "Password";
        	propertyInfo.type = PropertyInfo.STRING_CLASS;
            break;
        case 3:
        	propertyInfo.name = "UserID";
        	propertyInfo.type = PropertyInfo.STRING_CLASS;
            break;
        case 4:
        	propertyInfo.name = "UserType";
        	propertyInfo.type = PropertyInfo.STRING_CLASS;
            break;
        // BOOLEAN_CLASS here matches the Boolean that getProperty(5) returns.
        case 5:
        	propertyInfo.name = "IsActive";
        	propertyInfo.type = PropertyInfo.BOOLEAN_CLASS;
            break;
        case 6:
        	propertyInfo.name = "CreatedBy";
        	propertyInfo.type = PropertyInfo.STRING_CLASS;
            break;
        case 7:
        	propertyInfo.name = "UpdatedDate";
        	propertyInfo.type = PropertyInfo.STRING_CLASS;
            break;
        case 8:
        	propertyInfo.name = "UpdatedBy";
        	propertyInfo.type = PropertyInfo.STRING_CLASS;
            break;
        case 9:
        	propertyInfo.name = "NewUserName";
        	propertyInfo.type = PropertyInfo.STRING_CLASS;
            break;
        case 10:
        	propertyInfo.name = "PositionName";
        	propertyInfo.type = PropertyInfo.STRING_CLASS;
            break;
        case 11:
        	propertyInfo.name = "TownshipIDs";
        	propertyInfo.type = PropertyInfo.STRING_CLASS;
            break;
        case 12:
        	propertyInfo.name = "DivisionID";
        	propertyInfo.type = PropertyInfo.STRING_CLASS;
            break;
        case 13:
        	propertyInfo.name = "RegisterType";
        	propertyInfo.type = PropertyInfo.STRING_CLASS;
            break;
        case 14:
        	propertyInfo.name = "IsPickup";
        	propertyInfo.type = PropertyInfo.INTEGER_CLASS;
            break;
        case 15:
        	propertyInfo.name = "TownshipNames";
        	propertyInfo.type = PropertyInfo.STRING_CLASS;
            break;
        case 16:
        	propertyInfo.name = "Name";
        	propertyInfo.type = PropertyInfo.STRING_CLASS;
            break;
        case 17:
        	propertyInfo.name = "AssignIDList";
        	propertyInfo.type = PropertyInfo.STRING_CLASS;
            break;
        case 18:
        	propertyInfo.name = "AssignList";
        	propertyInfo.type = PropertyInfo.STRING_CLASS;
            break;
        case 19:
        	propertyInfo.name = "IsCollector";
        	propertyInfo.type = PropertyInfo.INTEGER_CLASS;
            break;
        case 20:
        	propertyInfo.name = "RegisterTypeID";
        	propertyInfo.type = PropertyInfo.STRING_CLASS;
            break;
        }	
	}

	/**
	 * Every branch calls o.toString() first, so a null value throws NullPointerException for any
	 * index from 0 to 20. An index outside that range is ignored.
	 */
	@Override
	public void setProperty(int i, Object o) {
		
		switch(i){
        case 0:
            setID(o.toString());
            break;
        case 1:
            setLoginName(o.toString());
            break;
        case 2:
            setPassword(o.toString());
            break;
        case 3:
            setUserID(o.toString());
            break;
        case 4:
            setUserType(o.toString());
            break;
        // Boolean.parseBoolean gives true only for the text "true", in any case. Any other text,
        // such as "1" or "yes", sets IsActive to false.
        case 5:
            setActive(Boolean.parseBoolean(o.toString()));
            break;
        case 6:
            setCreatedBy(o.toString());
            break;
        case 7:
            setUpdatedDate(o.toString());
            break;
        case 8:
            setUpdatedBy(o.toString());
            break;
        case 9:
            setNewUserName(o.toString());
            break;
        case 10:
            setPositionName(o.toString());
            break;
        case 11:
            setTownshipIDs(o.toString());
            break;
        case 12:
            setDivisionID(o.toString());
            break;
        case 13:
            setRegisterType(o.toString());
            break;
        // Integer.parseInt turns "1" into 1. It throws NumberFormatException for text such as
        // "true", "1.0" or an empty string, and in that case the field keeps its previous value.
        case 14:
            setIsPickup(Integer.parseInt(o.toString()));
            break;
        case 15:
            setTownshipNames(o.toString());
            break;
        case 16:
            setName(o.toString());
            break;
        case 17:
            setAssignIDList(o.toString());
            break;
        case 18:
            setAssignList(o.toString());
            break;
        // Parsed the same way as IsPickup, with the same NumberFormatException on non-integer
        // text.
        case 19:
            setIsCollector(Integer.parseInt(o.toString()));
            break;
        case 20:
            setRegisterTypeID(o.toString());
            break;
        }	
		
	}
	
}
