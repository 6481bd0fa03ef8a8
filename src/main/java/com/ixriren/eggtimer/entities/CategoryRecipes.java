/*
 * ORMLite entity for the categoryrecipes table; each row links one Category to one Recipe. A row
 * holds a generated id plus two foreign-key columns, so one category can appear with many recipes
 * and one recipe with many categories.
 */
package com.ixriren.eggtimer.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = CategoryRecipes.TABLE)
public class CategoryRecipes
{
	// Fields
    public static final String TABLE = "categoryrecipes";
    public static final String CATEGORY_ID_COLUMN = "categoryid";
    public static final String RECIPE_ID_COLUMN = "recipeid";
    

	// Properties
	@DatabaseField(columnName = "id", generatedId = true)
	private int _id;

	/**
	 * With foreign = true, only the referenced object's id is stored in this column.
	 */
	@DatabaseField(columnName = CATEGORY_ID_COLUMN, foreign = true)
	private Category _category;

	@DatabaseField(columnName = RECIPE_ID_COLUMN, foreign = true)
	private Recipe _recipe;

    /**
     * ORMLite needs this no-argument constructor to build instances when it reads rows.
     */
    public CategoryRecipes()
	{}

	public CategoryRecipes(Category category, Recipe recipe)
	{
		this._category = category;
		this._recipe = recipe;
	}

	public void setId(int id)
	{
		this._id = id;
	}

    public int getId()
	{
		return this._id;
	}
    
	public void setCategory(Category category)
	{
		this._category = category;
	}

    public Category getCategory()
	{
		return this._category;
	}

    public void setRecipe(Recipe recipe)
	{
		this._recipe = recipe;
	}

    public Recipe getRecipe()
	{
		return this._recipe;
	}
}
