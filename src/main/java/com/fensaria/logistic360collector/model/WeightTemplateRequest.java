/*
 * Carries one weight-template record to and from a SOAP service through the ksoap2 KvmSerializable
 * contract. The serializer reads getPropertyCount, then for each index from 0 to 15 calls
 * getPropertyInfo for the element name and type and getProperty for the value. Incoming data is
 * written back by index through setProperty. The three switch methods must therefore keep one
 * shared index order, and the plain getters and setters hold the state they all read and write.
 */
package com.fensaria.logistic360collector.model;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class WeightTemplateRequest implements KvmSerializable
{
	/**
	 * Package-private fields that start at Java defaults until a setter runs: null for the
	 * Strings, 0.0 for the doubles, false for the booleans. getProperty returns those defaults as
	 * they are.
	 */
	String ID;
	String WeightTemplateType;
	double WeightMinimum;
	double WeightMaximum;
	boolean IsAdditional;
	boolean IsSameDivision;
	boolean IsMuse;
	String CreatedBy;
	boolean IsWeight;
	double Length;
	double Width;
	double Height;
	String TownshipName;
	String GroupName;
	String DivisionName;
	String GroupID;


	/**
	 * Returns the value for a wire index, with doubles and booleans autoboxed to Double and
	 * Boolean. For example, index 2 returns getWeightMinimum(), which matches the WeightMinimum
	 * name and type that getPropertyInfo gives for index 2.
	 */
	@Override
	public Object getProperty(int i) {
		switch (i){
			case 0:
				return getID();
			case 1:
				return getWeightTemplateType();
			case 2:
				return getWeightMinimum();
			case 3:
				return getWeightMaximum();
			case 4:
				return isAdditional();
			case 5:
				return isSameDivision();
			case 6:
				return isMuse();
			case 7:
				return getCreatedBy();
			case 8:
				return isWeight();
			case 9:
				return getLength();
			case 10:
				return getWidth();
			case 11:
				return getHeight();
			case 12:
				return getTownshipName();
			case 13:
				return  getGroupName();
			case 14:
				return getDivisionName();
			case 15:
				return getGroupID();
			// Indexes outside 0..15 yield null rather than an exception.
			default:
				return null;

		}
	}

	/**
	 * Must equal the number of cases in each switch. If it is raised without adding cases,
	 * getProperty returns null for the new index and getPropertyInfo leaves its name and type
	 * unset.
	 */
	@Override
	public int getPropertyCount() {
		return 16;
	}


	/**
	 * Supplies the element name and type for an index. The names are string literals, so renaming
	 * a Java field does not change the wire name, but editing a string here does.
	 */
	@Override
	public void getPropertyInfo(int i, Hashtable hashtable, PropertyInfo propertyInfo) {
		switch (i){
			case 0:
				propertyInfo.name = "ID";
				propertyInfo.type = PropertyInfo.STRING_CLASS;
				break;
			case 1:
				propertyInfo.name = "WeightTemplateType";
				propertyInfo.type = PropertyInfo.STRING_CLASS;
				break;
			case 2:
				propertyInfo.name = "WeightMinimum";
				// The double fields are typed with MarshalDouble, a class resolved from this
				// package, instead of a PropertyInfo constant like the strings and booleans.
				propertyInfo.type =MarshalDouble.class;
				break;
			case 3:
				propertyInfo.name = "WeightMaximum";
				propertyInfo.type =MarshalDouble.class;
				break;
			case 4:
				propertyInfo.name = "IsAdditional";
				propertyInfo.type = PropertyInfo.BOOLEAN_CLASS;
				break;
			case 5:
				propertyInfo.name = "IsSameDivision";
				propertyInfo.type = PropertyInfo.BOOLEAN_CLASS;
				break;
			case 6:
				propertyInfo.name = "IsMuse";
				propertyInfo.type = PropertyInfo.BOOLEAN_CLASS;
				break;
			case 7:
				propertyInfo.name = "CreatedBy";
				propertyInfo.type = PropertyInfo.STRING_CLASS;
				break;
			case 8:
				propertyInfo.name = "IsWeight";
				propertyInfo.type = PropertyInfo.BOOLEAN_CLASS;
				break;
			case 9:
				propertyInfo.name = "Length";
				propertyInfo.type = MarshalDouble.class;
				break;
			case 10:
				propertyInfo.name = "Width";
				propertyInfo.type = MarshalDouble.class;
				break;
			case 11:
				propertyInfo.name = "Height";
				propertyInfo.type = MarshalDouble.class;
				break;
			case 12:
				propertyInfo.name = "TownshipName";
				propertyInfo.type = PropertyInfo.STRING_CLASS;
				break;
			case 13:
				propertyInfo.name = "GroupName";
				propertyInfo.type = PropertyInfo.STRING_CLASS;
				break;
			case 14:
				propertyInfo.name = "DivisionName";
				propertyInfo.type = PropertyInfo.STRING_CLASS;
				break;
			case 15:
				propertyInfo.name = "GroupID";
				propertyInfo.type = PropertyInfo.STRING_CLASS;
				break;
			// Unknown indexes leave propertyInfo exactly as the caller passed it.
			default:
				break;

		}
	}

	/**
	 * Converts each incoming value through toString before storing it, so plain text and boxed
	 * values are both accepted. A null value throws NullPointerException. For the boolean indexes
	 * 4 to 6 and 8, only text equal to "true" (ignoring case) stores true, so "1" or "yes" becomes
	 * false.
	 */
	@Override
	public void setProperty(int i, Object o) {
		switch (i){
			case 0:
				setID(o.toString());
				break;
			case 1:
				setWeightTemplateType(o.toString());
				break;
			case 2:
				// Double.parseDouble turns the text "2.5" into 2.5. An empty or non-numeric string
				// throws NumberFormatException, and the same holds for indexes 3 and 9 to 11.
				setWeightMinimum(Double.parseDouble(o.toString()));
				break;
			case 3:
				setWeightMaximum(Double.parseDouble(o.toString()));
				break;
			case 4:
				setAdditional(Boolean.parseBoolean(o.toString()));
				break;
			case 5:
				setSameDivision(Boolean.parseBoolean(o.toString()));
				break;
			case 6:
				setMuse(Boolean.parseBoolean(o.toString()));
				break;
			case 7:
				setCreatedBy(o.toString());
				break;
			case 8:
				setWeight(Boolean.parseBoolean(o.toString()));
				break;
			case 9:
				setLength(Double.parseDouble(o.toString()));
				break;
			case 10:
				setWidth(Double.parseDouble(o.toString()));
				break;
			case 11:
				setHeight(Double.parseDouble(o.toString()));
				break;
			case 12:
				setTownshipName(o.toString());
				break;
			case 13:
				setGroupName(o.toString());
				break;
			case 14:
				setDivisionName(o.toString());
				break;
			case 15:
				setGroupID(o.toString());
				break;
			// Indexes outside 0..15 are ignored without error.
			default:
				break;

		}
	}

	/**
	 * The accessors do no checks. String setters accept null, double setters accept any value
	 * including negative or NaN, and nothing keeps WeightMinimum below WeightMaximum.
	 */
	public String getID()
	{
		return ID;
	}
	public void setID(String ID)
	{
		this.ID = ID;
	}

	public String getWeightTemplateType()
	{
		return WeightTemplateType;
	}
	public void setWeightTemplateType(String WeightTemplateType)
	{
		this.WeightTemplateType = WeightTemplateType;
	}
	public double getWeightMinimum()
	{
		return WeightMinimum;
	}
	public void setWeightMinimum(double WeightMinimum)
	{
		this.WeightMinimum = WeightMinimum;
	}
	public double getWeightMaximum()
	{
		return WeightMaximum;
	}
	public void setWeightMaximum(double WeightMaximum)
	{
		this.WeightMaximum = WeightMaximum;
	}
	public boolean isAdditional()
	{
		return IsAdditional;
	}
	public void setAdditional(boolean IsAdditional)
	{
		this.IsAdditional = IsAdditional;
	}
	public boolean isSameDivision()
	{
		return IsSameDivision;
	}
	public void setSameDivision(boolean IsSameDivision)
	{
		this.IsSameDivision = IsSameDivision;
	}
	public boolean isMuse()
	{
		return IsMuse;
	}
	public void setMuse(boolean IsMuse)
	{
		this.IsMuse = IsMuse;
	}
	public String getCreatedBy()
	{
		return CreatedBy;
	}
	public void setCreatedBy(String CreatedBy)
	{
		this.CreatedBy = CreatedBy;
	}
	public boolean isWeight()
	{
		return IsWeight;
	}
	public void setWeight(boolean IsWeight)
	{
		this.IsWeight = IsWeight;
	}
	public double getLength()
	{
		return Length;
	}
	public void setLength(double Length)
	{
		this.Length = Length;
	}
	public double getWidth()
	{
		return Width;
	}
	public void setWidth(double Width)
	{
		this.Width = Width;
	}
	public double getHeight()
	{
		return Height;
	}
	public void setHeight(double Height)
	{
		this.Height = Height;
	}
	public String getTownshipName()
	{
		return TownshipName;
	}
	public void setTownshipName(String TownshipName)
	{
		this.TownshipName = TownshipName;
	}
	public String getGroupName()
	{
		return GroupName;
	}
	public void setGroupName(String GroupName)
	{
		this.GroupName = GroupName;
	}
	public String getDivisionName()
	{
		return DivisionName;
	}
	public void setDivisionName(String DivisionName)
	{
		this.DivisionName = DivisionName;
	}
	public String getGroupID()
	{
		return GroupID;
	}
	public void setGroupID(String GroupID)
	{
		this.GroupID = GroupID;
	}
}
