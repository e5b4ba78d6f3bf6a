/*
 * Plain data holder for one warehouse record, with a no-argument constructor and a getter and
 * setter for each field. It does not implement KvmSerializable, so it has no index mapping of its
 * own.
 */
package com.fensaria.logistic360collector.model;

public class Warehouse {
	public Warehouse(){
		
	}
	
	/**
	 * Fields are package-private and stay null until set. The setters store whatever they are
	 * given, without any check.
	 */
	String ID;
	String WareHouseName;
	String WareHouseType;
	String Description;
	String DivisionID;
	String TownshipID;
	String Address;
	String CreatedBy;
	
	/**
	 * These name fields are separate from the ID fields above. Setting DivisionID, TownshipID or
	 * WareHouseType does not change DivisionName, TownshipName or WareHouseTypeName, so callers
	 * must keep each pair consistent themselves.
	 */
	String DivisionName;
	String TownshipName;
	String PositionID;
	String WareHouseTypeName;


	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getWareHouseName() {
		return WareHouseName;
	}

	public void setWareHouseName(String wareHouseName) {
		WareHouseName = wareHouseName;
	}

	public String getWareHouseType() {
		return WareHouseType;
	}

	public void setWareHouseType(String wareHouseType) {
		WareHouseType = wareHouseType;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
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

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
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

	public String getPositionID() {
		return PositionID;
	}

	public void setPositionID(String positionID) {
		PositionID = positionID;
	}

	public String getWareHouseTypeName() {
		return WareHouseTypeName;
	}

	public void setWareHouseTypeName(String wareHouseTypeName) {
		WareHouseTypeName = wareHouseTypeName;
	}

	
}
