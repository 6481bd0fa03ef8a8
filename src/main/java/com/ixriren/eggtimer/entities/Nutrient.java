/*
 * Maps each row of the nutrient table to an integer id and a name, and exposes both only through
 * getters because the class has no setters.
 */
package com.ixriren.eggtimer.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "nutrient")
public class Nutrient
{
	// Properties
	@DatabaseField(columnName = "id", id = true)
	private int _id;

	@DatabaseField(columnName = "name")
	private String _name;

	public Nutrient()
	{}

	public int getId()
	{
		return this._id;
	}

	public String getName()
	{
		return this._name;
	}
}
