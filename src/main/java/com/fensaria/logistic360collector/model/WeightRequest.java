/*
 * Carries one weight-related request over SOAP through the ksoap2 KvmSerializable contract, with a
 * getter and setter for each of its thirteen String fields. The serializer reads getPropertyCount,
 * then uses getPropertyInfo and getProperty for each index to write the object, and setProperty to
 * fill it back in. Those methods share a single index-to-field mapping, which must stay aligned.
 */
package com.fensaria.logistic360collector.model;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

/**
 * Indices 0 to 12 follow the field declaration order. Changing a field means editing all four
 * KvmSerializable methods together.
 */
public class WeightRequest implements KvmSerializable {
	/*
	ID/FromDivisionID/FromTownshipID/ToDivisionID/ToTownshipID/GroupID/CreatedBy/
	DivisionName/TownshipName/ToDivisionName/ToTownshipName/TemplateTypeID/RegisterTypeID
	 */

	public WeightRequest(){}


	/**
	 * All fields are package-private Strings and stay null until set. Values read back through
	 * setProperty are always the text form of the incoming object.
	 */
	String ID;
	String FromDivisionID;
	String FromTownshipID;
	String ToDivisionID;
	String ToTownshipID;
	String GroupID;
	String CreatedBy;
	String DivisionName;
	String TownshipName;
	String ToDivisionName;
	String ToTownshipName;
	String TemplateTypeID;
	String RegisterTypeID;


	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getFromDivisionID() {
		return FromDivisionID;
	}

	public void setFromDivisionID(String fromDivisionID) {
		FromDivisionID = fromDivisionID;
	}

	public String getFromTownshipID() {
		return FromTownshipID;
	}

	public void setFromTownshipID(String fromTownshipID) {
		FromTownshipID = fromTownshipID;
	}

	public String getToDivisionID() {
		return ToDivisionID;
	}

	public void setToDivisionID(String toDivisionID) {
		ToDivisionID = toDivisionID;
	}

	public String getToTownshipID() {
		return ToTownshipID;
	}

	public void setToTownshipID(String toTownshipID) {
		ToTownshipID = toTownshipID;
	}

	public String getGroupID() {
		return GroupID;
	}

	public void setGroupID(String groupID) {
		GroupID = groupID;
	}

	public String getCreatedBy() {
		return CreatedBy;
	}

	public void setCreatedBy(String createdBy) {
		CreatedBy = createdBy;
	}

	public String getDivisionName() {
		return DivisionName;
	}

	public void setDivisionName(String divisionName) {
		DivisionName = divisionName;
	}

	public String getTownshipName() {
		return TownshipName;
	}

	public void setTownshipName(String townshipName) {
		TownshipName = townshipName;
	}

	public String getToDivisionName() {
		return ToDivisionName;
	}

	public void setToDivisionName(String toDivisionName) {
		ToDivisionName = toDivisionName;
	}

	public String getToTownshipName() {
		return ToTownshipName;
	}

	public void setToTownshipName(String toTownshipName) {
		ToTownshipName = toTownshipName;
	}

	public String getTemplateTypeID() {
		return TemplateTypeID;
	}

	public void setTemplateTypeID(String templateTypeID) {
		TemplateTypeID = templateTypeID;
	}

	public String getRegisterTypeID() {
		return RegisterTypeID;
	}

	public void setRegisterTypeID(String registerTypeID) {
		RegisterTypeID = registerTypeID;
	}

	/**
	 * Each index returns its String field directly, with no boxing or conversion. An index outside
	 * 0 to 12 returns null.
	 */
	@Override
	public Object getProperty(int i) {

		switch(i){
		case 0:
			return getID();
		case 1:
			return getFromDivisionID();
		case 2:
			return getFromTownshipID();
		case 3:
			return getToDivisionID();
		case 4:
			return getToTownshipID();
		case 5:
			return getGroupID();
		case 6:
			return getCreatedBy();
		case 7:
			return getDivisionName();
		case 8:
			return getTownshipName();
		case 9:
			return getToDivisionName();
		case 10:
			return getToTownshipName();
		case 11:
			return getTemplateTypeID();
		case 12:
			return getRegisterTypeID();
		}	
		return null;
	}

	/**
	 * Must match the 13 cases, indices 0 to 12, used in the switches below.
	 */
	@Override
	public int getPropertyCount() {
		return 13;
	}

	/**
	 * Fills in the name and type on the caller's PropertyInfo. An index outside 0 to 12 leaves it
	 * unchanged.
	 */
	@Override
	public void getPropertyInfo(int i, Hashtable hashtable, PropertyInfo propertyInfo) {
		switch(i){
		case 0:
			propertyInfo.name = "ID";
			propertyInfo.type = PropertyInfo.STRING_CLASS;
			break;
		case 1:
			propertyInfo.name = "FromDivisionID";
			propertyInfo.type = PropertyInfo.STRING_CLASS;
			break;
		case 2:
			propertyInfo.name = "FromTownshipID";
			propertyInfo.type = PropertyInfo.STRING_CLASS;
			break;
		case 3:
			propertyInfo.name = "ToDivisionID";
			propertyInfo.type = PropertyInfo.STRING_CLASS;
			break;
		case 4:
			propertyInfo.name = "ToTownshipID";
			propertyInfo.type = PropertyInfo.STRING_CLASS;
			break;
		// GroupID is declared INTEGER_CLASS, while getProperty(5) returns the stored String and
		// setProperty(5) stores the value's toString text.
		case 5:
			propertyInfo.name = "GroupID";
			propertyInfo.type = PropertyInfo.INTEGER_CLASS;
			break;
		case 6:
			propertyInfo.name = "CreatedBy";
			propertyInfo.type = PropertyInfo.STRING_CLASS;
			break;
		case 7:
			propertyInfo.name = "DivisionName";
			propertyInfo.type = PropertyInfo.STRING_CLASS;
			break;
		case 8:
			propertyInfo.name = "TownshipName";
			propertyInfo.type = PropertyInfo.STRING_CLASS;
			break;
		case 9:
			propertyInfo.name = "ToDivisionName";
			propertyInfo.type = PropertyInfo.STRING_CLASS;
			break;
		case 10:
			propertyInfo.name = "ToTownshipName";
			propertyInfo.type = PropertyInfo.STRING_CLASS;
			break;
		case 11:
			propertyInfo.name = "TemplateTypeID";
			propertyInfo.type = PropertyInfo.STRING_CLASS;
			break;
		case 12:
			propertyInfo.name = "RegisterTypeID";
			propertyInfo.type = PropertyInfo.STRING_CLASS;
			break;
		}	
	}

	/**
	 * Every index stores o.toString() without parsing, so an incoming Integer 7 is stored as "7".
	 * A null value throws NullPointerException for indices 0 to 12, and any other index is
	 * ignored.
	 */
	@Override
	public void setProperty(int i, Object o) {

		switch(i){
		case 0:
			setID(o.toString());
			break;
		case 1:
			setFromDivisionID(o.toString());
			break;
		case 2:
			setFromTownshipID(o.toString());
			break;
		case 3:
			setToDivisionID(o.toString());
			break;
		case 4:
			setToTownshipID(o.toString());
			break;
		// Stored as text even though getPropertyInfo declares this index INTEGER_CLASS.
		case 5:
			setGroupID(o.toString());
			break;
		case 6:
			setCreatedBy(o.toString());
			break;
		case 7:
			setDivisionName(o.toString());
			break;
		case 8:
			setTownshipName(o.toString());
			break;
		case 9:
			setToDivisionName(o.toString());
			break;
		case 10:
			setToTownshipName(o.toString());
			break;
		case 11:
			setTemplateTypeID(o.toString());
			break;
		case 12:
			setRegisterTypeID(o.toString());
			break;


		}	

	}

}
