/*
 * Holds one pickup request's details as plain fields with getters and setters. It does not
 * implement KvmSerializable and has no index-to-name mapping, so it is filled and read only
 * through its accessors or by direct field access from the same package.
 */
package com.fensaria.logistic360collector.model;

public class RequestInfoEntity
{
	/**
	 * Fields are package-private, so classes in the same package can read and write them without
	 * the accessors.
	 */
	String ID;
	String CustomerID;
	/**
	 * ToPickupDate and UpdatedDate are kept as text, and no format is checked here.
	 */
	String ToPickupDate;
	/**
	 * Quantity defaults to 0 until it is set.
	 */
	int Quantity;
	String Remark;
	String CustomerName;
	String CreatedBy;
	String UpdatedDate;
	String UpdatedBy;
	String Phone;
	String Address;
	String TownshipName;
	String ChannelTypeID;
	
	public String getID()
	{
		return ID;
	}
	
	public void setID(String iD)
	{
		ID = iD;
	}
	
	public String getCustomerID()
	{
		return CustomerID;
	}
	
	public void setCustomerID(String customerID)
	{
		CustomerID = customerID;
	}
	
	public String getToPickupDate()
	{
		return ToPickupDate;
	}
	
	public void setToPickupDate(String toPickupDate)
	{
		ToPickupDate = toPickupDate;
	}
	
	public int getQuantity()
	{
		return Quantity;
	}
	
	public void setQuantity(int quantity)
	{
		Quantity = quantity;
	}
	
	public String getRemark()
	{
		return Remark;
	}
	
	public void setRemark(String remark)
	{
		Remark = remark;
	}

	public String getCustomerName()
	{
		return CustomerName;
	}

	public void setCustomerName(String customerName)
	{
		CustomerName = customerName;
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

	public String getPhone()
	{
		return Phone;
	}

	public void setPhone(String phone)
	{
		Phone = phone;
	}

	public String getAddress()
	{
		return Address;
	}

	public void setAddress(String address)
	{
		Address = address;
	}

	public String getTownshipName()
	{
		return TownshipName;
	}

	public void setTownshipName(String townshipName)
	{
		TownshipName = townshipName;
	}

	public String getChannelTypeID()
	{
		return ChannelTypeID;
	}

	public void setChannelTypeID(String channelTypeID)
	{
		ChannelTypeID = channelTypeID;
	}
}
