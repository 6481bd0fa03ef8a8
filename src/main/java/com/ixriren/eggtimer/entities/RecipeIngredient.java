/*
 * Immutable ingredient line pairing a name with metric and imperial amounts as free text. Recipe
 * stores an array of these by Java serialization.
 */
package com.ixriren.eggtimer.entities;

import java.io.Serializable;

public class RecipeIngredient
	implements Serializable
{
	// Fields
	private static final long serialVersionUID = -3308236078643763566L;


	// Properties
	private final String _ingredient;
	private final String _metricAmount;
	private final String _imperialAmount;


	// Constructor
	public RecipeIngredient(String ingredient, String metricAmount, String imperialAmount)
	{
		this._ingredient = ingredient;
		this._metricAmount = metricAmount;
		this._imperialAmount = imperialAmount;
	}


	// Properties
	public String getIngredient()
	{
		return this._ingredient;
	}

	public String getMetricAmount()
	{
		return this._metricAmount;
	}

	public String getImperialAmount()
	{
		return this._imperialAmount;
	}
}
