/*
 * Carries a parcel pickup entry to a SOAP service as a ksoap2 KvmSerializable with seven indexed
 * properties. Unlike the other requests, UpdatedDate is held as a java.util.Date. getProperty
 * hands that Date out typed as MarshalDate, and setProperty turns incoming text back into a Date.
 */
package com.fensaria.logistic360collector.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class SaveParcelInfoRequest implements KvmSerializable
{
	String ID;
	String CustomerID;
	/**
	 * Quantity is primitive, so getProperty returns 0 when it was never set.
	 */
	int Quantity;
	String Remark;
	Date UpdatedDate;
	String UpdatedBy;
	String CreatedBy;

	@Override
	public Object getProperty(int index)
	{
		switch(index)
		{
		case 0:
			return getID();
		case 1:
			return getCustomerID();
		case 2:
			return getQuantity();
		case 3:
			return getRemark();
		case 4:
			return getUpdatedDate();
		case 5:
			return getUpdatedBy();
		case 6:
			return getCreatedBy();
		}
		return null;
	}

	@Override
	public int getPropertyCount()
	{
		return 7;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable metadata, PropertyInfo info)
	{
		switch(index)
		{
		case 0:
			info.name = "ID";
			info.type = PropertyInfo.STRING_CLASS;
			break;
		case 1:
			info.name = "CustomerID";
			info.type = PropertyInfo.STRING_CLASS;
			break;
		case 2:
			info.name = "Quantity";
			info.type = PropertyInfo.INTEGER_CLASS;
			break;
		case 3:
			info.name = "Remark";
			info.type = PropertyInfo.STRING_CLASS;
			break;
		case 4:
			info.name = "UpdatedDate";
			info.type = MarshalDate.class;
			break;
		case 5:
			info.name = "UpdatedBy";
			info.type = PropertyInfo.STRING_CLASS;
			break;
		case 6:
			info.name = "CreatedBy";
			info.type = PropertyInfo.STRING_CLASS;
			break;
		}
	}

	@Override
	public void setProperty(int index, Object value)
	{
		switch(index)
		{
		case 0:
			setID(value.toString());
			break;
		case 1:
			setCustomerID(value.toString());
			break;
		case 2:
			// Integer.parseInt throws NumberFormatException on text such as "3.0", and Quantity
			// then stays unchanged.
			setQuantity(Integer.parseInt(value.toString()));
			break;
		case 3:
			setRemark(value.toString());
			break;
		case 4:
			// A new SimpleDateFormat is built on each call, so no formatter state is shared
			// between calls. The pattern expects day, month and four-digit year separated by
			// slashes. Default lenient parsing rolls a day of 32 into the next month rather than
			// failing.
			SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
            try
            {
				setUpdatedDate(format.parse(value.toString()));
            }
            catch (ParseException e)
            {
				// On unparseable text the stack trace is printed, UpdatedDate keeps its previous
				// value, and the caller sees no error.
				e.printStackTrace();
            }
			break;
		case 5:
			setUpdatedBy(value.toString());
			break;
		case 6:
			setCreatedBy(value.toString());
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

	public String getCustomerID()
	{
		return CustomerID;
	}

	public void setCustomerID(String customerID)
	{
		CustomerID = customerID;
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

	public Date getUpdatedDate()
	{
		return UpdatedDate;
	}

	public void setUpdatedDate(Date date)
	{
		UpdatedDate = date;
	}

	public String getUpdatedBy()
	{
		return UpdatedBy;
	}

	public void setUpdatedBy(String updatedBy)
	{
		UpdatedBy = updatedBy;
	}

	public String getCreatedBy()
	{
		return CreatedBy;
	}

	public void setCreatedBy(String createdBy)
	{
		CreatedBy = createdBy;
	}
}
