/*
 * Plain data holder for one weight template, with a no-argument constructor and accessors. It
 * combines a weight range, boolean flags, package dimensions and group, township and division
 * labels. It does not implement KvmSerializable, so it defines no SOAP index mapping.
 */
package com.fensaria.logistic360collector.model;

public class WeightTemplate {
	/*
	ID/WeightTemplateType/WeightMinimum/WeightMaximum/IsAdditional/IsSameDivision/IsMuse/CreatedBy/
	IsWeight/
	Length/Width/Height/
	TownshipName/GroupName/DivisionName/GroupID
	 */

	public WeightTemplate(){}

	/**
	 * Fields are package-private. Strings default to null, doubles to 0.0 and booleans to false
	 * until set.
	 */
	String ID;
	String WeightTemplateType;
	/**
	 * WeightMinimum and WeightMaximum are stored exactly as given. Nothing here checks that the
	 * minimum does not exceed the maximum.
	 */
	double WeightMinimum;
	double WeightMaximum;
	/**
	 * The accessors for these boolean fields are named without the Is prefix, for example
	 * isAdditional and setAdditional for IsAdditional.
	 */
	boolean IsAdditional;
	boolean IsSameDivision;
	boolean IsMuse;
	String CreatedBy;
	boolean IsWeight;
	/**
	 * Length, Width and Height are doubles that default to 0.0. The setters accept any value,
	 * including negative numbers.
	 */
	double Length;
	double Width;
	double Height;
	String TownshipName;
	String GroupName;
	String DivisionName;
	/**
	 * GroupID is a String kept apart from GroupName. Setting one does not update the other.
	 */
	String GroupID;


	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getWeightTemplateType() {
		return WeightTemplateType;
	}

	public void setWeightTemplateType(String weightTemplateType) {
		WeightTemplateType = weightTemplateType;
	}

	public double getWeightMinimum() {
		return WeightMinimum;
	}

	public void setWeightMinimum(double weightMinimum) {
		WeightMinimum = weightMinimum;
	}

	public double getWeightMaximum() {
		return WeightMaximum;
	}

	public void setWeightMaximum(double weightMaximum) {
		WeightMaximum = weightMaximum;
	}

	public boolean isAdditional() {
		return IsAdditional;
	}

	public void setAdditional(boolean additional) {
		IsAdditional = additional;
	}

	public boolean isSameDivision() {
		return IsSameDivision;
	}

	public void setSameDivision(boolean sameDivision) {
		IsSameDivision = sameDivision;
	}

	public boolean isMuse() {
		return IsMuse;
	}

	public void setMuse(boolean muse) {
		IsMuse = muse;
	}

	public String getCreatedBy() {
		return CreatedBy;
	}

	public void setCreatedBy(String createdBy) {
		CreatedBy = createdBy;
	}

	public boolean isWeight() {
		return IsWeight;
	}

	public void setWeight(boolean weight) {
		IsWeight = weight;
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

	public String getTownshipName() {
		return TownshipName;
	}

	public void setTownshipName(String townshipName) {
		TownshipName = townshipName;
	}

	public String getGroupName() {
		return GroupName;
	}

	public void setGroupName(String groupName) {
		GroupName = groupName;
	}

	public String getDivisionName() {
		return DivisionName;
	}

	public void setDivisionName(String divisionName) {
		DivisionName = divisionName;
	}

	public String getGroupID() {
		return GroupID;
	}

	public void setGroupID(String groupID) {
		GroupID = groupID;
	}



}
