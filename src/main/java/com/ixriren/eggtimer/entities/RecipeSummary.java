/*
 * Holds the final id, name and optional image reference of one recipe for lists; the two-argument
 * constructor sets the image to null.
 */
package com.ixriren.eggtimer.entities;

public final class RecipeSummary
{
	// Properties
	public final int recipeId;
	public final String recipeName;
	public final String recipeImage;

	// Constructor
	public RecipeSummary(int recipeId, String recipeName)
	{
		this(recipeId, recipeName, null);
	}

	public RecipeSummary(int recipeId, String recipeName, String recipeImage)
	{
		super();
		this.recipeId = recipeId;
		this.recipeName = recipeName;
		this.recipeImage = recipeImage;
	}
}
