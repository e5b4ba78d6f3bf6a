/*
 * Carries one expense entry to and from a SOAP service as a ksoap2 KvmSerializable with 17 indexed
 * properties. getPropertyCount bounds the indexes, getPropertyInfo gives each index its element
 * name and type, getProperty reads the value for serializing, and setProperty writes a parsed
 * value back when a response is read. The index order in all three switches must match. The two
 * amount fields at indexes 1 and 15 are the only non-string properties.
 */
package com.fensaria.logistic360collector.model;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class SaveExpenseRequest implements KvmSerializable
{
	String ID;
	/**
	 * Amount and FuelAmount are primitives, so getProperty returns 0.0 for either one when it was
	 * never set.
	 */
	double Amount;
	String Remark;
	String ExpenseDate;
	String ExpenseBy;
	String DocumentPath;
	String FileName;
	String FileType;
	String CreatedBy;
	String UpdatedDate;
	String UpdatedBy;
	String ExpenseByName;
	String ExpenseHead;
	/**
	 * ExpenseID is a separate property (index 13) from ID (index 0); nothing in this class links
	 * the two.
	 */
	String ExpenseID;
	String CarNo;
	double FuelAmount;
	String CarID;
	
	@Override
	public Object getProperty(int index)
	{
		// Indexes 1 and 15 return autoboxed Double values. Every other index returns a String
		// field, which is null if never set, and indexes past 16 return null.
		switch(index)
		{
		case 0:
			return getID();
		case 1:
			return getAmount();
		case 2:
			return getRemark();
		case 3:
			return getExpenseDate();
		case 4:
			return getExpenseBy();
		case 5:
			return getDocumentPath();
		case 6:
			return getFileName();
		case 7:
			return getFileType();
		case 8:
			return getCreatedBy();
		case 9:
			return getUpdatedDate();
		case 10:
			return getUpdatedBy();
		case 11:
			return getExpenseByName();
		case 12:
			return getExpenseHead();
		case 13:
			return getExpenseID();
		case 14:
			return getCarNo();
		case 15:
			return getFuelAmount();
		case 16:
			return getCarID();
		}
		return null;
	}

	@Override
	public int getPropertyCount()
	{
		// Must equal the highest case index plus one (16 + 1 = 17). Adding a field means adding it
		// to all three switches and raising this number.
		return 17;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable metadata, PropertyInfo info)
	{
		// The names set here are the element names the serializer writes, so they must match the
		// service's field names exactly.
		switch(index)
		{
		case 0:
			info.name = "ID";
			info.type = PropertyInfo.STRING_CLASS;
			break;
		case 1:
			info.name = "Amount";
			// Decimal amounts use MarshalDouble as their type instead of a PropertyInfo constant.
			info.type = MarshalDouble.class;
			break;
		case 2:
			info.name = "Remark";
			info.type = PropertyInfo.STRING_CLASS;
			break;
		case 3:
			info.name = "ExpenseDate";
			info.type = PropertyInfo.STRING_CLASS;
			break;
		case 4:
			info.name = "ExpenseBy";
			info.type = PropertyInfo.STRING_CLASS;
			break;
		case 5:
			info.name = "DocumentPath";
			info.type = PropertyInfo.STRING_CLASS;
			break;
		case 6:
			info.name = "FileName";
			info.type = PropertyInfo.STRING_CLASS;
			break;
		case 7:
			info.name = "FileType";
			info.type = PropertyInfo.STRING_CLASS;
			break;
		case 8:
			info.name = "CreatedBy";
			info.type = PropertyInfo.STRING_CLASS;
			break;
		case 9:
			info.name = "UpdatedDate";
			info.type = PropertyInfo.STRING_CLASS;
			break;
		case 10:
			info.name = "UpdatedBy";
			info.type = PropertyInfo.STRING_CLASS;
			break;
		case 11:
			info.name = "ExpenseByName";
			info.type = PropertyInfo.STRING_CLASS;
			break;
		case 12:
			info.name = "ExpenseHead";
			info.type = PropertyInfo.STRING_CLASS;
			break;
		case 13:
			info.name = "ExpenseID";
			info.type = PropertyInfo.STRING_CLASS;
			break;
		case 14:
			info.name = "CarNo";
			info.type = PropertyInfo.STRING_CLASS;
			break;
		case 15:
			info.name = "FuelAmount";
			info.type = MarshalDouble.class;
			break;
		case 16:
			info.name = "CarID";
			info.type = PropertyInfo.STRING_CLASS;
			break;
		}
	}

	@Override
	public void setProperty(int index, Object value)
	{
		// value.toString() is called in every case, so a null value throws NullPointerException.
		// Indexes outside 0 to 16 do nothing.
		switch(index)
		{
		case 0:
			setID(value.toString());
			break;
		case 1:
			// Double.parseDouble turns "1500" into 1500.0, but throws NumberFormatException on
			// text such as "1,500", and Amount then stays unchanged.
			setAmount(Double.parseDouble(value.toString()));
			break;
		case 2:
			setRemark(value.toString());
			break;
		case 3:
			setExpenseDate(value.toString());
			break;
		case 4:
			setExpenseBy(value.toString());
			break;
		case 5:
			setDocumentPath(value.toString());
			break;
		case 6:
			setFileName(value.toString());
			break;
		case 7:
			setFileType(value.toString());
			break;
		case 8:
			setCreatedBy(value.toString());
			break;
		case 9:
			setUpdatedDate(value.toString());
			break;
		case 10:
			setUpdatedBy(value.toString());
			break;
		case 11:
			setExpenseByName(value.toString());
			break;
		case 12:
			setExpenseHead(value.toString());
			break;
		case 13:
			setExpenseID(value.toString());
			break;
		case 14:
			setCarNo(value.toString());
			break;
		case 15:
			// Follows the same parsing rule as Amount at index 1.
			setFuelAmount(Double.parseDouble(value.toString()));
			break;
		case 16:
			setCarID(value.toString());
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

	public String getExpenseID()
	{
		return ExpenseID;
	}

	public void setExpenseID(String expenseID)
	{
		ExpenseID = expenseID;
	}

	public double getAmount()
	{
		return Amount;
	}

	public void setAmount(double amount)
	{
		Amount = amount;
	}

	public String getRemark()
	{
		return Remark;
	}

	public void setRemark(String remark)
	{
		Remark = remark;
	}

	public String getExpenseDate()
	{
		return ExpenseDate;
	}

	public void setExpenseDate(String expenseDate)
	{
		ExpenseDate = expenseDate;
	}

	public String getExpenseBy()
	{
		return ExpenseBy;
	}

	public void setExpenseBy(String expenseBy)
	{
		ExpenseBy = expenseBy;
	}

	public String getDocumentPath()
	{
		return DocumentPath;
	}

	public void setDocumentPath(String documentPath)
	{
		DocumentPath = documentPath;
	}

	public String getFileName()
	{
		return FileName;
	}

	public void setFileName(String fileName)
	{
		FileName = fileName;
	}

	public String getFileType()
	{
		return FileType;
	}

	public void setFileType(String fileType)
	{
		FileType = fileType;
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

	public String getExpenseByName()
	{
		return ExpenseByName;
	}

	public void setExpenseByName(String expenseByName)
	{
		ExpenseByName = expenseByName;
	}

	public String getExpenseHead()
	{
		return ExpenseHead;
	}

	public void setExpenseHead(String expenseHead)
	{
		ExpenseHead = expenseHead;
	}

	public String getCarNo()
	{
		return CarNo;
	}

	public void setCarNo(String carNo)
	{
		CarNo = carNo;
	}

	public double getFuelAmount()
	{
		return FuelAmount;
	}

	public void setFuelAmount(double fuelAmount)
	{
		FuelAmount = fuelAmount;
	}

	public String getCarID()
	{
		return CarID;
	}

	public void setCarID(String carID)
	{
		CarID = carID;
	}
}
