/*
 * Parses an XML property list and returns its root dictionary as a Map whose values are String,
 * Long, Double, Boolean, Date, nested Map or List. getPlist parses on first call and caches the
 * result. Parsing is recursive descent over one shared XmlPullParser: parseDictionary and
 * parseArray consume events up to their own end tag and pass each child element to parseValue,
 * which dispatches by tag to a nested container or to parseTextValue. A ParseContext carries the
 * parser and a UTC date format through every helper. Structural problems raise
 * PlistFormatException prefixed with line and column, and other errors are wrapped in it.
 */
package com.mirerio.toolkit.util;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public final class PlistReader implements Closeable
{
	// constants
	private static final String TAG_ARRAY = "array";
	private static final String TAG_BOOLEAN_FALSE = "false";
	private static final String TAG_BOOLEAN_TRUE = "true";
	private static final String TAG_DATE = "date";
	private static final String TAG_DICTIONARY = "dict";
	private static final String TAG_DICTIONARY_KEY = "key";
	private static final String TAG_DOUBLE = "real";
	private static final String TAG_INTEGER = "integer";
	private static final String TAG_PLIST = "plist";
	private static final String TAG_STRING = "string";


	// private instance members
	private final Reader _reader;
	/**
	 * A null result, from a plist with no root dict, is not cached.
	 */
	private Map<String, Object> _plist;


	// object lifecycle
	public PlistReader(InputStream input)
	{
		// InputStreamReader decodes with the platform default charset.
		this(new BufferedReader(new InputStreamReader(input), 8192));
	}

	public PlistReader(Reader reader)
	{
		_reader = reader;
	}


	// public methods
	public Map<String, Object> getPlist() 
		throws PlistFormatException, IOException
	{
		if (_plist == null)
		{
			// Consumes the reader, so only the first call reads input.
			_plist = parsePlist(_reader);
		}

		return _plist;
	}

	@Override
	public void close()
		throws IOException
	{
		// With the stream constructor this also closes the wrapped InputStream.
		_reader.close();
	}


	// helpers methods
	private Map<String, Object> parsePlist(Reader reader)
		throws PlistFormatException, IOException
	{
		try
		{
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);

			XmlPullParser parser = factory.newPullParser();
			parser.setInput(reader);

			ParseContext context = new ParseContext(parser);

			int event = parser.getEventType();
			Map<String, Object> plist = null;
			// Only start tags matter at root level. Containers consume everything through their
			// own end tag, so any start tag seen here is either plist, the first dict, or an
			// error, such as a second dict at depth 2.
			while (event != XmlPullParser.END_DOCUMENT) 
            {
				switch (event)
				{
					case XmlPullParser.START_TAG:
					{
						int depth = parser.getDepth();
						String tag = parser.getName();

						// check for plist element
						if ((depth == 1) &&
							(tag.equals(TAG_PLIST)))
						{
							// nothing to do here
						}

						// check for dictionary element
						else if ((depth == 2) &&
								 (plist == null) &&
								 (tag.equals(TAG_DICTIONARY)))
						{
							// Returns with the parser on the dict's end tag, and the next() below
							// moves past it.
							plist = parseDictionary(context);
						}

						// throw exception
						else
						{
							throw newPlistFormatException(context, "Invalid plist format - expected /plist/dict at root.");
						}

						break;
					}
				}

				event = parser.next();
            }

			// Null when the plist element holds no dict, as in an empty plist.
			return plist;
		}
		catch (PlistFormatException exception)
		{
			// Rethrown as is so that the generic catch below does not wrap it a second time.
			throw exception;
		}
		catch (Exception exception)
		{
			// Wraps XML, I/O, number and date errors alike, so I/O failures also surface as
			// PlistFormatException.
			throw new PlistFormatException(exception);
		}
	}

	/**
	 * Expects the parser on the dict start tag and returns with it on the matching end tag. An end
	 * tag at the same depth as the start tag ends the loop, while deeper end tags, such as the one
	 * closing a key, are skipped.
	 */
	private static final Map<String, Object> parseDictionary(ParseContext context)
		throws PlistFormatException, IOException, XmlPullParserException, ParseException
	{
		Map<String, Object> dictionary = new HashMap<String, Object>();
		XmlPullParser parser = context._parser; 

		int baseDepth = parser.getDepth();
		int childDepth = baseDepth + 1;

		// Alternates between a key and a value. A trailing key with no value is dropped, and a
		// repeated key keeps its later value.
		boolean expectingKey = true;
		String key = null;

		for (int event = parser.next();
			(event != XmlPullParser.END_TAG) || 
			(parser.getDepth() > baseDepth);
			event = parser.next())
		{
			switch (event)
			{
				case XmlPullParser.COMMENT:
				case XmlPullParser.END_TAG:
				{
					break;
				}

				case XmlPullParser.START_TAG:
				{
					int depth = parser.getDepth();

					// check for invalid depth
					if (depth != childDepth)
					{
						throw newPlistFormatException(context, "Invalid dictionary structure in encountered.");
					}

					// process tag as key
					String tag = parser.getName();
					if (expectingKey)
					{
						if (tag.equals(TAG_DICTIONARY_KEY))
						{
							// nothing to do here
						}
						else
						{
							throw newPlistFormatException(context, "Expected 'key' tag but found '" + tag + "' instead.");
						}
					}

					// process tag as value
					else
					{
						Object value = parseValue(context, tag);
						dictionary.put(key, value);
						expectingKey = true;
					}

					break;
				}

				case XmlPullParser.TEXT:
				{
					// check for key
					if (expectingKey)
					{
						int depth = parser.getDepth();
						if (depth == childDepth)
						{
							// Text directly in the dict sits at baseDepth and is ignored. An empty
							// key element produces no text, so the following value tag fails the
							// key check.
							key = parser.getText();
							expectingKey = false;
						}
					}
					else if (!parser.isWhitespace())
					{
						throw newPlistFormatException(context, "Unexpected text encountered.");
					}
					break;
				}

				default:
				{
					throw newPlistFormatException(context, "Unexpected plist dictionary content.");
				}
			}
		}

		return dictionary;
	}

	/**
	 * Same depth-bounded loop as parseDictionary; elements are appended in document order, with
	 * whitespace between them allowed.
	 */
	private static final List<Object> parseArray(ParseContext context)
		throws PlistFormatException, IOException, XmlPullParserException, ParseException
	{
		List<Object> array = new ArrayList<Object>();
		XmlPullParser parser = context._parser; 

		int baseDepth = parser.getDepth();
		int childDepth = baseDepth + 1;

		for (int event = parser.next();
			(event != XmlPullParser.END_TAG) || 
			(parser.getDepth() > baseDepth);
			event = parser.next())
		{
			switch (event)
			{
				case XmlPullParser.COMMENT:
				case XmlPullParser.END_TAG:
				{
					break;
				}

				case XmlPullParser.START_TAG:
				{
					int depth = parser.getDepth();

					// check for invalid depth
					if (depth != childDepth)
					{
						throw newPlistFormatException(context, "Invalid dictionary structure in encountered.");
					}

					// process tag as value
					String tag = parser.getName();
					Object value = parseValue(context, tag);
					array.add(value);

					break;
				}

				case XmlPullParser.TEXT:
				{
					if (!parser.isWhitespace())
					{
						throw newPlistFormatException(context, "Unexpected plist array content.");
					}
					break;
				}

				default:
				{
					throw newPlistFormatException(context, "Unexpected plist array content.");
				}
			}
		}


		return array;
	}

	/**
	 * Expects the parser on the value's start tag. Containers and text values leave it on their
	 * end tag.
	 */
	private static final Object parseValue(ParseContext context, String tag)
		throws PlistFormatException, IOException, XmlPullParserException, ParseException
	{
		Object value;

		// check for dictionary type
		if (tag.equals(TAG_DICTIONARY))
		{
			value = parseDictionary(context);
		}

		// check for array type
		else if (tag.equals(TAG_ARRAY))
		{
			value = parseArray(context);
		}

		// check for string type
		else if (tag.equals(TAG_STRING))
		{
			value = parseTextValue(context);
		}

		// check for integer type
		else if (tag.equals(TAG_INTEGER))
		{
			String text = parseTextValue(context);
			// For example "42" becomes 42L; empty, non-numeric or out-of-range text throws
			// NumberFormatException, which parsePlist wraps.
			value = Long.parseLong(text);
		}

		// check for real type
		else if (tag.equals(TAG_DOUBLE))
		{
			String text = parseTextValue(context);
			value = Double.parseDouble(text);
		}

		// check for boolean (true) type
		else if (tag.equals(TAG_BOOLEAN_TRUE))
		{
			// Consumes no events; the caller's loop skips the empty element's end tag because it
			// is deeper than the container.
			value = Boolean.TRUE;
		}

		// check for boolean (false) type
		else if (tag.equals(TAG_BOOLEAN_FALSE))
		{
			value = Boolean.FALSE;
		}

		// check for date type
		else if (tag.equals(TAG_DATE))
		{
			String text = parseTextValue(context);
			// The text must match the context's pattern exactly, including the trailing Z.
			value = context._dateFormatter.parse(text);
		}

		// throw exception
		else
		{
			throw newPlistFormatException(context, "Unsupported plist value tag: " + tag);
		}

		return value;
	}

	/**
	 * Joins text chunks until the element's end tag, so a nested element throws. Chunks that are
	 * only whitespace are dropped, so a string holding only spaces yields "", while "  a " keeps
	 * its spaces.
	 */
	private static final String parseTextValue(ParseContext context)
		throws PlistFormatException, IOException, XmlPullParserException
	{
		XmlPullParser parser = context._parser; 

		String text = "";

		for (int event = parser.next();
			(event != XmlPullParser.END_TAG);
			event = parser.next())
		{
			switch (event)
			{
				case XmlPullParser.TEXT:
				{
					if (!parser.isWhitespace())
					{
						text = text + parser.getText();
					}
					break;
				}

				default:
				{
					throw newPlistFormatException(context, "Unexpected formatting - expected text value.");
				}
			}
		}

		return text;
	}

	private static PlistFormatException newPlistFormatException(ParseContext context, String errorMessage)
	{
		XmlPullParser parser = context._parser;
		// For example "[12, 5] Unexpected text encountered."
		return new PlistFormatException("[" + parser.getLineNumber() + ", " + parser.getColumnNumber() + "] " + errorMessage);
	}


	// private classes
	private static final class ParseContext 
	{
		// public instance members
		public final XmlPullParser _parser;
		public final SimpleDateFormat _dateFormatter;


		// object lifecycle
		public ParseContext(XmlPullParser parser)
		{
			_parser = parser;
			// The quoted 'Z' is matched as a literal, so the UTC zone set below is what interprets
			// the time; there is one formatter per parse.
			_dateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
			_dateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
		}
	}
}
