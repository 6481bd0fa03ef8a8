/*
 * ORMLite entity for the recipe table. Scalar fields map to plain columns. The nutrient and
 * ingredient arrays are stored as Java-serialized blobs, so RecipeNutrient and RecipeIngredient
 * must stay Serializable and readable across builds. The accessors only read and write the fields,
 * with no checks.
 */
package com.ixriren.eggtimer.entities;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "recipe")
public class Recipe
{
	// Fields
	public static final String ID_COLUMN = "id";
	public static final String NAME_COLUMN = "name";
	public static final String IMAGE_URL_COLUMN = "imageUrl";
	public static final String DIFFICULTY_COLUMN = "difficulty";
	public static final String PREP_TIME_COLUMN = "preptime";
	public static final String COOK_TIME_COLUMN = "cooktime";
	public static final String SERVING_COUNT_COLUMN = "servings";
	public static final String NUTRIENTS_COLUMN = "nutrients";
	public static final String INGREDIENTS_COLUMN = "ingredients";
	public static final String INSTRUCTIONS_COLUMN = "instructions";
	public static final String TIPS_COLUMN = "tips";
	public static final String FEATURED_COLUMN = "featured";

	// Properties
	@DatabaseField(columnName = ID_COLUMN, id = true, generatedId = false)
	private int _id;

	@DatabaseField(columnName = NAME_COLUMN)
	private String _name;

	@DatabaseField(columnName = IMAGE_URL_COLUMN)
	private String _imageUrl;

	@DatabaseField(columnName = DIFFICULTY_COLUMN)
	private String _difficulty;

	@DatabaseField(columnName = PREP_TIME_COLUMN)
	private int _prepTime;

	@DatabaseField(columnName = COOK_TIME_COLUMN)
	private int _cookTime;

	@DatabaseField(columnName = SERVING_COUNT_COLUMN)
	private int _servingCount;

	/**
	 * DataType.SERIALIZABLE keeps the whole array in one column as serialized bytes. Changing
	 * RecipeNutrient's serialVersionUID or field layout can stop stored rows from being read.
	 */
	@DatabaseField(columnName = NUTRIENTS_COLUMN, dataType = DataType.SERIALIZABLE)
	private RecipeNutrient[] _nutrients;

	/**
	 * Stored the same way as the nutrients, so the same rule applies to RecipeIngredient.
	 */
	@DatabaseField(columnName = INGREDIENTS_COLUMN, dataType = DataType.SERIALIZABLE)
	private RecipeIngredient[] _ingredients;

	@DatabaseField(columnName = INSTRUCTIONS_COLUMN)
	private String _instructions;

	@DatabaseField(columnName = TIPS_COLUMN)
	private String _tips;

	@DatabaseField(columnName = FEATURED_COLUMN)
	private boolean _featured;


	// Properties
	public void setId(int id)
	{
		this._id = id;
	}

	public int getId()
	{
		return this._id;
	}

	public void setName(String name)
	{
		this._name = name;
	}

	public String getName()
	{
		return this._name;
	}

	public void setImageUrl(String imageUrl)
	{
		this._imageUrl = imageUrl;
	}

	public String getImageUrl()
	{
		return this._imageUrl;
	}

	public void setDifficulty(String difficulty)
	{
		this._difficulty = difficulty;
	}

	public String getDifficulty()
	{
		return this._difficulty;
	}

	public void setPrepTime(int prepTime)
	{
		this._prepTime = prepTime;
	}

	public int getPrepTime()
	{
		return this._prepTime;
	}

	public void setCookTime(int cookTime)
	{
		this._cookTime = cookTime;
	}

	public int getCookTime()
	{
		return this._cookTime;
	}

	public void setServingCount(int servingCount)
	{
		this._servingCount = servingCount;
	}

	public int getServingCount()
	{
		return this._servingCount;
	}

	public void setNutrients(RecipeNutrient[] nutrients)
	{
		this._nutrients = nutrients;
	}

	/**
	 * Returns the held array itself, so changes made by the caller alter this recipe's data.
	 */
	public RecipeNutrient[] getNutrients()
	{
		return this._nutrients;
	}

	public void setIngredients(RecipeIngredient[] ingredients)
	{
		this._ingredients = ingredients;
	}

	public RecipeIngredient[] getIngredients()
	{
		return this._ingredients;
	}

	public void setInstructions(String instructions)
	{
		this._instructions = instructions;
	}

	public String getInstructions()
	{
		return this._instructions;
	}

	public void setTips(String tips)
	{
		this._tips = tips;
	}

	public String getTips()
	{
		return this._tips;
	}

	public void setFeatured(boolean featured)
	{
		this._featured = featured;
	}

	public boolean isFeatured()
	{
		return this._featured;
	}
}
