package com.ixriren.eggtimer.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Join row linking one Ingredient to one Recipe. Several rows together form a many-to-many
 * relation. Each foreign column stores the id of the referenced object.
 */
@DatabaseTable(tableName = "ingredientrecipes")
public class IngredientRecipes
{
	// Fields
	public static final String INGREDIENT_ID_COLUMN = "ingredientid";
	public static final String RECIPE_ID_COLUMN = "recipeid";


	// Properties
	@DatabaseField(columnName = "id", generatedId = true)
	private int _id;

	@DatabaseField(columnName = INGREDIENT_ID_COLUMN, foreign = true)
	private Ingredient _ingredient;

	@DatabaseField(columnName = RECIPE_ID_COLUMN, foreign = true)
	private Recipe _recipe;


	// Constructors
	public IngredientRecipes()
	{
		// ORMLite needs this no-argument constructor to build instances when reading rows.
		super();
	}

	public IngredientRecipes(Ingredient ingredient, Recipe recipe)
	{
		super();

		// The ingredient goes through its setter and the recipe is assigned directly. Both end as
		// plain field assignments, because the setter only assigns.
		this.setIngredient(ingredient);
		this._recipe = recipe;
	}


	// Methods

	/**
	 * Sets the Id property value.
	 * @param value An <c>int</c> containing the Id property value.
	 */
	public void setId(int value)
	{
		this._id = value;
	}

	/**
	 * Gets the Id property value.
	 * @return An <c>int</c> containing the Id property value.
	 */
	public int getId()
	{
		return this._id;
	}
    
	/**
	 * Sets the Ingredient property value.
	 * @param value The Ingredient property value.
	 */
	public void setIngredient(Ingredient value)
	{
		this._ingredient = value;
	}

	/**
	 * Gets the Ingredient property value.
	 * @return The Ingredient property value, or <c>null</c> if one does not exist.
	 */
	public Ingredient getIngredient()
	{
		return this._ingredient;
	}

	/**
	 * Sets the Recipe property value.
	 * @param value The Recipe property value.
	 */
	public void setRecipe(Recipe value)
	{
		this._recipe = value;
	}

	/**
	 * Gets the Recipe property value.
	 * @return The Recipe property value, or <c>null</c> if one does not exist.
	 */
	public Recipe getRecipe()
	{
		return this._recipe;
	}
}
