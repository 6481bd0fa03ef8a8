package com.mirerio.toolkit.util;

import java.text.Normalizer;

public final class TextHelper
{
	// object lifecycle
	private TextHelper()
	{
	}

	// static methods
	public static char normalize(char value)
	{
		// decompose the character and keep its base letter
		String decomposed = Normalizer.normalize(String.valueOf(value), Normalizer.Form.NFD);
		// First char of the NFD form: 'é' gives 'e'; characters without a decomposition come back
		// as they are.
		return decomposed.charAt(0);
	}
}
