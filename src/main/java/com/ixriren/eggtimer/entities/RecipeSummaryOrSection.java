/*
 * One list entry that is either a recipe summary or a section header labelled by a single
 * character, told apart by type.
 */
package com.ixriren.eggtimer.entities;

public final class RecipeSummaryOrSection
{
	// Fields
	public static final int SECTION_TYPE = 0;
	public static final int SUMMARY_TYPE = 1;


	// Properties
	public final int recipeId;
	public final String recipeName;
	public final int type;
	/**
	 * Neither constructor sets this field, so it starts at 0 and callers assign it later.
	 */
	public int elementBefore;


	// Constructor
	public RecipeSummaryOrSection(int recipeId, String recipeName)
	{
		super();

		this.recipeId = recipeId;
		this.recipeName = recipeName;
		this.type = SUMMARY_TYPE;
	}

	public RecipeSummaryOrSection(char name)
	{
		super();

		// Section entries always carry recipe id 0.
		this.recipeId = 0;
		this.recipeName = String.valueOf(name);
		this.type = SECTION_TYPE;
	}
}
