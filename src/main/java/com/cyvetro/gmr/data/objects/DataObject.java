/*
 * Abstract base holding the display name shared by the country, genre and radio items.
 */
package com.cyvetro.gmr.data.objects;

public abstract class DataObject 
{
	public String mName;

	public DataObject(String name)
	{
		mName = name;
	}
	public DataObject(){}
}
