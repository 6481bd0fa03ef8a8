/*
 * Describes one egg cooking style, with its duration range, images and step-by-step instructions.
 * The fields are final, but the arrays and lists they hold can still change. getInstructions picks
 * the instruction list for the requested step and pulls the "instruction" text out of each map, in
 * order.
 */
package com.ixriren.eggtimer.entities;

import java.util.ArrayList;
import java.util.Map;

import junit.framework.Assert;

public class EggStyle
{
	// Fields
	private static final String INSTRUCTION_KEY = "instruction";


	// Properties
	public final String id;
	public final String name;
	public final int offset;
	public final boolean enabled;
	public final int[] durationLow;
	public final int[] durationHigh;
	/**
	 * Outer list is indexed by step. It holds one list when flipEnabled is false; when flipEnabled
	 * is true, index 0 is the first step and index 1 the second. Each map should hold a String
	 * under "instruction".
	 */
	public final ArrayList<ArrayList<Map<String, Object>>> eggInstructions;
	public final String[] finishedImages;
	public final boolean flipEnabled;


	// Constructor
	public EggStyle(String id,
		String name,
		int offset,
		boolean enabled,
		int[] durationLow,
		int[] durationHigh,
		ArrayList<ArrayList<Map<String, Object>>> eggInstructions,
		String[] finishedImages,
		boolean flipEnabled)
	{
		this.id = id;
		this.name = name;
		this.offset = offset;
		this.enabled = enabled;
		this.durationLow = durationLow;
		this.durationHigh = durationHigh;
		this.eggInstructions = eggInstructions;
		this.finishedImages = finishedImages;
		this.flipEnabled = flipEnabled;
	}


	// Methods

	/**
	 * Gets the instructions for this instance.
	 * @param isSecondStep <c>true</c> if the instructions are for the second step; otherwise,
	 * <c>false</c> if for the first or only step.
	 * @return An array of strings representing the instructions for this instance.
	 */
	public String[] getInstructions(boolean isSecondStep)
	{
		String[] result;

		if (!this.flipEnabled)
		{
			// junit's Assert throws when there is not exactly one step list. In this branch
			// isSecondStep is ignored.
			Assert.assertEquals(1, this.eggInstructions.size());

			ArrayList<Map<String, Object>> instructions = this.eggInstructions.get(0);
			int instructionCount = instructions.size();
			result = new String[instructionCount];
			for (int index = 0; index < instructionCount; index++)
			{
				Map<String, Object> instruction = instructions.get(index);
				// A map without the key gives a null entry; a non-String value makes the cast
				// throw ClassCastException.
				String text = (String)instruction.get(INSTRUCTION_KEY);
				result[index] = text;
			}

			return result;
		}

		ArrayList<Map<String, Object>> instructions;
		if (!isSecondStep)
		{
			instructions = this.eggInstructions.get(0);
		}
		else
		{
			// A flip-enabled style with fewer than two step lists throws IndexOutOfBoundsException
			// here.
			instructions = this.eggInstructions.get(1);
		}

		int instructionCount = instructions.size();
		result = new String[instructionCount];
		for (int index = 0; index < instructionCount; index++)
		{
			Map<String, Object> instruction = instructions.get(index);
			String text = (String)instruction.get(INSTRUCTION_KEY);
			result[index] = text;
		}

		return result;
	}
}
