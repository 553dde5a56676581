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
	private int m_nLine = 1;

	public CArchiveX(String strPath) throws IOException, PQSerializeException
	{
		m_listLine = Files.readAllLines(Paths.get(strPath), StandardCharsets.UTF_8);
		for (String strPair : toStringX(0).trim().split("\\s+"))
		{
			String[] arrPair = strPair.split("=");
			if (arrPair.length == 2)
				m_mapVersion.put(arrPair[0], parseInt(arrPair[1], 0));
		}
	}

	public boolean isStored()
	{
		return false;
	}

	public int getVersion(String strKey)
	{
		return m_mapVersion.getOrDefault(strKey, 0);
	}

	private String toStringX(int nLine) throws PQSerializeException
	{
		if (nLine >= m_listLine.size())
			throw new PQSerializeException("The model ends before line " + (nLine + 1));
		return m_listLine.get(nLine);
	}

	private int parseInt(String strValue, int nLine) throws PQSerializeException
	{
		try
		{
			return Integer.parseInt(strValue.trim());
		}
		catch (NumberFormatException e)
		{
			throw new PQSerializeException("Line " + (nLine + 1) + " is not a number: " + strValue);
		}
	}

	public String toStringX() throws PQSerializeException
	{
		return toStringX(m_nLine++);
	}

	public int toInt() throws PQSerializeException
	{
		return parseInt(toStringX(), m_nLine - 1);
	}

	public boolean toBoolean() throws PQSerializeException
	{
		String strValue = toStringX().trim();
		if (!strValue.equals("true") && !strValue.equals("false"))
			throw new PQSerializeException("Line " + m_nLine + " is not true or false: " + strValue);
		return strValue.equals("true");
	}

	/** Reads an object whose class the next line names, of the given type. */
	public <T> T toObjectX(Class<T> type) throws PQSerializeException
	{
		String strClass = toStringX();
		try
		{
			return type.cast(Class.forName(strClass).getDeclaredConstructor().newInstance());
		}
		catch (ReflectiveOperationException | ClassCastException e)
		{
			throw new PQSerializeException("Line " + m_nLine + " names no " + type.getSimpleName() + ": " + strClass);
		}
	}
}
