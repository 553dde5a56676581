/*
 * The constructor loads every line and reads the header at once, so a caller's first toStringX
 * returns line two. Each read advances one shared line counter, and the typed readers parse that
 * line. A bad or missing value throws PQSerializeException naming the line. Callers must read in
 * exactly the order the file was written.
 */
package com.bralador.pqcore.topapp;

import com.bralador.pqcore.exception.PQSerializeException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads a model file: UTF-8 text, one value a line. The first line is the header, space-separated
 * "key=version" pairs such as "__Picture=100".
 */
public class CArchiveX
{
	private final List<String> m_listLine;
	private final Map<String, Integer> m_mapVersion = new HashMap<>();
	private int m_nLine = 0;

	public CArchiveX(String strPath) throws IOException, PQSerializeException
	{
		m_listLine = Files.readAllLines(Paths.get(strPath), StandardCharsets.UTF_8);
		// Pairs without "=" are skipped, a repeated key keeps its last version, and a version that
		// is not a number stops the load.
		for (String strPair : toStringX().split(" "))
		{
			if (strPair.contains("="))
				m_mapVersion.put(strPair.substring(0, strPair.indexOf('=')), toInt(strPair.substring(strPair.indexOf('=') + 1)));
		}
	}

	public boolean isStored()
	{
		return false;
	}

	public int getVersion(String strKey)
	{
		// A key missing from the header reads as version 0.
		return m_mapVersion.getOrDefault(strKey, 0);
	}

	public String toStringX() throws PQSerializeException
	{
		if (m_nLine >= m_listLine.size())
			throw new PQSerializeException("The model ends before line " + (m_nLine + 1));
		return m_listLine.get(m_nLine++);
	}

	private int toInt(String strValue) throws PQSerializeException
	{
		try
		{
			// Spaces around the value are trimmed, so " 42 " reads as 42.
			return Integer.parseInt(strValue.trim());
		}
		catch (NumberFormatException e)
		{
			// m_nLine has already moved past the value, so here it is the 1-based number of the
			// bad line.
			throw new PQSerializeException("Line " + m_nLine + " is not a number: " + strValue);
		}
	}

	public int toInt() throws PQSerializeException
	{
		return toInt(toStringX());
	}

	public boolean toBoolean() throws PQSerializeException
	{
		String strValue = toStringX().trim();
		// Only the lowercase words, after trimming, are accepted; "True" or "1" fails.
		if (!strValue.equals("true") && !strValue.equals("false"))
			throw new PQSerializeException("Line " + m_nLine + " is not true or false: " + strValue);
		return strValue.equals("true");
	}

	/** Reads an object of the given type whose class the next line names. */
	public <T> T toObjectX(Class<T> type) throws PQSerializeException
	{
		String strClass = toStringX();
		try
		{
			// The line must be a fully qualified class name with an accessible no-argument
			// constructor. A missing class, a failing constructor or a class of the wrong type all
			// become PQSerializeException.
			return type.cast(Class.forName(strClass).getDeclaredConstructor().newInstance());
		}
		catch (ReflectiveOperationException | ClassCastException e)
		{
			throw new PQSerializeException("Line " + m_nLine + " names no " + type.getSimpleName() + ": " + strClass);
		}
	}
}
