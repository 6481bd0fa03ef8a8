/*
 * Maps each row of the category table to an integer id and a name for ORMLite, which builds
 * instances through the empty constructor.
 */
package com.ixriren.eggtimer.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "category")
public class Category
{
	// Properties
	@DatabaseField(columnName = "id", id = true)
	private int _id;

	@DatabaseField(columnName = "name")
	private String _name;

	public Category()
	{}
}
