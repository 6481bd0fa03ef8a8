/*
 * Immutable pair of a nutrient id and an amount string. Recipe stores an array of these by Java
 * serialization.
 */
package com.ixriren.eggtimer.entities;

import java.io.Serializable;

public class RecipeNutrient
	implements Serializable
{
	// Fields
	private static final long serialVersionUID = -1026729329797938729L;


	// Properties
	private final int _nutrientId;
	private final String _amount;


	// Constructor
	public RecipeNutrient(int nutrientId, String amount)
	{
		this._nutrientId = nutrientId;
		this._amount = amount;
	}


	// Properties
	public int getNutrientId()
	{
		return this._nutrientId;
	}

	public String getAmount()
	{
		return this._amount;
	}
}
