/*
 * Carries one registration record between the app and a SOAP service through the ksoap2
 * KvmSerializable contract. The serializer asks getPropertyCount how many properties exist. For
 * each index from 0 to 22 it calls getPropertyInfo for the element name and type, and getProperty
 * for the value. When reading a response it calls setProperty with the same indexes. The three
 * switches and the count must therefore agree index by index, and the index order, not the field
 * declaration order, fixes which value sits under which name.
 */
package com.fensaria.logistic360collector.model;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class RegisterRequest implements KvmSerializable
{
	/**
	 * Fields are package-private, so code in the same package can write them directly and skip the
	 * parsing done in setProperty.
	 */
	String ID;
	String Name;
	String Phone;
	String Email;
	String LoginName;
	String Password;
	/**
	 * MemberID, UpdateStatus and the three doubles are primitives, so getProperty returns 0 or 0.0
	 * for them when they were never set, and IsActive returns false.
	 */
	int MemberID;
	String MemberType;
	boolean IsActive;
	String CreatedBy;
	String UpdatedDate;
	String UpdatedBy;
	String Address;
	String TownshipID;
	String DivisionID;
	String RegisterType;
	String RegisterTypeName;
	String TownshipName;
	String DivisionName;
	int UpdateStatus;
	double PersonalPercent;
	double GrowthMinimum;
	double GrowthMaximum;
	
	@Override
	public Object getProperty(int index)
	{
		// Primitive getters are autoboxed here: index 5 yields an Integer, 16 to 18 a Double and
		// 19 a Boolean, matching the types declared in getPropertyInfo. Any index outside 0 to 22
		// falls through to null.
		switch(index)
		{
		case 0:
			return getID();
		case 1:
			return getName();
		case 2:
			return getPhone();
		case 3:
			return getEmail();
		case 4:
			return getRegisterType();
		case 5:
			return getMemberID();
		case 6:
			return getTownshipID();
		case 7:
			return getDivisionID();
		case 8:
			return getAddress();
		case 9:
			return getCreatedBy();
		case 10:
			return getUpdatedDate();
		case 11:
			return getUpdatedBy();
		case 12:
			return getRegisterTypeName();
		case 13:
			return getLoginName();
		case 14:
			return getPassword();
		case 15:
			return getMemberType();
		case 16:
			return getPersonalPercent();
		case 17:
			return getGrowthMinimum();
		case 18:
			return getGrowthMaximum();
		case 19:
			return isActive();
		case 20:
			return getTownshipName();
		case 21:
			return getDivisionName();
		case 22:
			return getUpdateStatus();
		}
		return null;
	}

	@Override
	public int getPropertyCount()
	{
		// Must equal the number of cases in each switch. If it is raised without adding a case,
		// getProperty returns null and getPropertyInfo leaves the new index unnamed.
		return 23;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable metadata, PropertyInfo info)
	{
		// The names set here are the element names the service sees, in the same index order as
		// getProperty; an unknown index leaves info as the caller passed it.
		switch(index)
		{
		case 0:
			info.name = "ID";
			info.type = PropertyInfo.STRING_CLASS;
			break;
		case 1:
			info.name = "Name";
			info.type = PropertyInfo.STRING_CLASS;
			break;
		case 2:
			info.name = "Phone";
			info.type = PropertyInfo.STRING_CLASS;
			break;
		case 3:
			info.name = "Email";
			info.type = PropertyInfo.STRING_CLASS;
			break;
		case 4:
			info.name = "RegisterType";
			info.type = PropertyInfo.STRING_CLASS;
			break;
		case 5:
			info.name = "MemberID";
			info.type = PropertyInfo.INTEGER_CLASS;
			break;
		case 6:
			info.name = "TownshipID";
			info.type = PropertyInfo.STRING_CLASS;
			break;
		case 7:
			info.name = "DivisionID";
			info.type = PropertyInfo.STRING_CLASS;
			break;
		case 8:
			info.name = "Address";
			info.type = PropertyInfo.STRING_CLASS;
			break;
		case 9:
			info.name = "CreatedBy";
			info.type = PropertyInfo.STRING_CLASS;
			break;
		case 10:
			info.name = "UpdatedDate";
			info.type = PropertyInfo.STRING_CLASS;
			break;
		case 11:
			info.name = "UpdatedBy";
			info.type = PropertyInfo.STRING_CLASS;
			break;
		case 12:
			info.name = "RegisterTypeName";
			info.type = PropertyInfo.STRING_CLASS;
			break;
		case 13:
			info.name = "LoginName";
			info.type = PropertyInfo.STRING_CLASS;
			break;
		case 14:
			info.name = "Password";
			info.type = PropertyInfo.STRING_CLASS;
			break;
		case 15:
			info.name = "MemberType";
			info.type = PropertyInfo.STRING_CLASS;
			break;
		case 16:
			info.name = "PersonalPercent";
			// The three decimal fields at indexes 16 to 18 are typed with MarshalDouble rather
			// than a PropertyInfo constant, so their encoding follows that class.
			info.type = MarshalDouble.class;
			break;
		case 17:
			info.name = "GrowthMinimum";
			info.type = MarshalDouble.class;
			break;
		case 18:
			info.name = "GrowthMaximum";
			info.type = MarshalDouble.class;
			break;
		case 19:
			info.name = "IsActive";
			info.type = PropertyInfo.BOOLEAN_CLASS;
			break;
		case 20:
			info.name = "TownshipName";
			info.type = PropertyInfo.STRING_CLASS;
			break;
		case 21:
			info.name = "DivisionName";
			info.type = PropertyInfo.STRING_CLASS;
			break;
		case 22:
			info.name = "UpdateStatus";
			info.type = PropertyInfo.INTEGER_CLASS;
			break;
		}
	}

	@Override
	public void setProperty(int index, Object value)
	{
		// Every case converts through value.toString(), so value must be non-null; a null value
		// throws NullPointerException before any field changes. Unknown indexes are ignored.
		switch(index)
		{
		case 0:
			setID(value.toString());
			break;
		case 1:
			setName(value.toString());
			break;
		case 2:
			setPhone(value.toString());
			break;
		case 3:
			setEmail(value.toString());
			break;
		case 4:
			setRegisterType(value.toString());
			break;
		case 5:
			// Integer.parseInt rejects decimal text, so a value of "12.0" throws
			// NumberFormatException and MemberID keeps its old value.
			setMemberID(Integer.parseInt(value.toString()));
			break;
		case 6:
			setTownshipID(value.toString());
			break;
		case 7:
			setDivisionID(value.toString());
			break;
		case 8:
			setAddress(value.toString());
			break;
		case 9:
			setCreatedBy(value.toString());
			break;
		case 10:
			setUpdatedDate(value.toString());
			break;
		case 11:
			setUpdatedBy(value.toString());
			break;
		case 12:
			setRegisterTypeName(value.toString());
			break;
		case 13:
			setLoginName(value.toString());
			break;
		case 14:
			setPassword(value.toString());
			break;
		case 15:
			setMemberType(value.toString());
			break;
		case 16:
			// Double.parseDouble accepts "12", giving 12.0, but throws NumberFormatException on a
			// comma decimal such as "1,5".
			setPersonalPercent(Double.parseDouble(value.toString()));
			break;
		case 17:
			setGrowthMinimum(Double.parseDouble(value.toString()));
			break;
		case 18:
			setGrowthMaximum(Double.parseDouble(value.toString()));
			break;
		case 19:
			// Boolean.parseBoolean returns true only for "true" in any letter case; "1" or "yes"
			// sets IsActive to false without raising an error.
			setActive(Boolean.parseBoolean(value.toString()));
			break;
		case 20:
			setTownshipName(value.toString());
			break;
		case 21:
			setDivisionName(value.toString());
			break;
		case 22:
			// Follows the same int parsing rule as MemberID at index 5.
			setUpdateStatus(Integer.parseInt(value.toString()));
			break;
		}
	}
	
	public String getID()
	{
		return ID;
	}

	public void setID(String iD)
	{
		ID = iD;
	}

	public String getName()
	{
		return Name;
	}

	public void setName(String name)
	{
		Name = name;
	}

	public String getPhone()
	{
		return Phone;
	}

	public void setPhone(String phone)
	{
		Phone = phone;
	}

	public String getEmail()
	{
		return Email;
	}

	public void setEmail(String email)
	{
		Email = email;
	}

	public String getLoginName()
	{
		return LoginName;
	}

	public void setLoginName(String loginName)
	{
		LoginName = loginName;
	}

	public String getPassword()
	{
		return Password;
	}

	public void setPassword(String password)
	{
		Password = password;
	}

	public int getMemberID()
	{
		return MemberID;
	}

	public void setMemberID(int memberID)
	{
		MemberID = memberID;
	}

	public String getMemberType()
	{
		return MemberType;
	}

	public void setMemberType(String memberType)
	{
		MemberType = memberType;
	}

	/**
	 * The accessor pair is named isActive/setActive, while the element name at index 19 stays
	 * "IsActive".
	 */
	public boolean isActive()
	{
		return IsActive;
	}

	public void setActive(boolean isActive)
	{
		IsActive = isActive;
	}

	public String getCreatedBy()
	{
		return CreatedBy;
	}

	public void setCreatedBy(String createdBy)
	{
		CreatedBy = createdBy;
	}

	public String getUpdatedDate()
	{
		return UpdatedDate;
	}

	public void setUpdatedDate(String updatedDate)
	{
		UpdatedDate = updatedDate;
	}

	public String getUpdatedBy()
	{
		return UpdatedBy;
	}

	public void setUpdatedBy(String updatedBy)
	{
		UpdatedBy = updatedBy;
	}

	public String getAddress()
	{
		return Address;
	}

	public void setAddress(String address)
	{
		Address = address;
	}

	public String getTownshipID()
	{
		return TownshipID;
	}

	public void setTownshipID(String townshipID)
	{
		TownshipID = townshipID;
	}

	public String getDivisionID()
	{
		return DivisionID;
	}

	public void setDivisionID(String divisionID)
	{
		DivisionID = divisionID;
	}

	public String getRegisterType()
	{
		return RegisterType;
	}

	public void setRegisterType(String registerType)
	{
		RegisterType = registerType;
	}

	public String getRegisterTypeName()
	{
		return RegisterTypeName;
	}

	public void setRegisterTypeName(String registerTypeName)
	{
		RegisterTypeName = registerTypeName;
	}

	public String getTownshipName()
	{
		return TownshipName;
	}

	public void setTownshipName(String townshipName)
	{
		TownshipName = townshipName;
	}

	public String getDivisionName()
	{
		return DivisionName;
	}

	public void setDivisionName(String divisionName)
	{
		DivisionName = divisionName;
	}

	public int getUpdateStatus()
	{
		return UpdateStatus;
	}

	public void setUpdateStatus(int updateStatus)
	{
		// UpdateStatus travels at index 22, the last index, and is declared as INTEGER_CLASS in
		// getPropertyInfo.
		this.UpdateStatus = updateStatus;
	}
	
	public double getPersonalPercent()
	{
		return PersonalPercent;
	}

	public void setPersonalPercent(double personalPercent)
	{
		PersonalPercent = personalPercent;
	}

	public double getGrowthMinimum()
	{
		return GrowthMinimum;
	}

	public void setGrowthMinimum(double growthMinimum)
	{
		GrowthMinimum = growthMinimum;
	}

	public double getGrowthMaximum()
	{
		return GrowthMaximum;
	}

	public void setGrowthMaximum(double growthMaximum)
	{
		GrowthMaximum = growthMaximum;
	}
}
