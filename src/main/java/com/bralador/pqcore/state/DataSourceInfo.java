/*
 * Unchanging pair of a data source's index and its module key; for a local source, SQLModel makes
 * the key a file path.
 */
package com.bralador.pqcore.state;

public class DataSourceInfo
{
	private final int m_nDBIndex;
	private final String m_strModuleKey;

	public DataSourceInfo(int nDBIndex, String strModuleKey)
	{
		m_nDBIndex = nDBIndex;
		m_strModuleKey = strModuleKey;
	}

	public int getDBIndex()
	{
		return m_nDBIndex;
	}

	public String getModuleKey()
	{
		return m_strModuleKey;
	}
}
