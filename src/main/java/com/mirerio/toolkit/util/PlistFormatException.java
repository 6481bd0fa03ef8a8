/*
 * Checked exception that PlistReader raises for malformed or unsupported plist content, either
 * with a position-prefixed message or wrapping the underlying parse error.
 */
package com.mirerio.toolkit.util;

public class PlistFormatException extends Exception
{
	// constants
	private static final long serialVersionUID = -8115440975622287594L;


	// public constructors
	public PlistFormatException()
	{
	}

	public PlistFormatException(String detailMessage)
	{
		super(detailMessage);
	}

	public PlistFormatException(Throwable throwable)
	{
		super(throwable);
	}

	public PlistFormatException(String detailMessage, Throwable throwable)
	{
		super(detailMessage, throwable);
	}
}
