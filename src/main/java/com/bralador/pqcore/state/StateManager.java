/*
 * Holds the login data source, fixed when built; SQLModel makes one for each source.
 */
package com.bralador.pqcore.state;

public class StateManager
{
	private final DataSourceInfo m_objLoginDataSource;

	public StateManager(DataSourceInfo objLoginDataSource)
	{
		m_objLoginDataSource = objLoginDataSource;
	}

	public DataSourceInfo getLoginDataSourceInfo()
	{
		return m_objLoginDataSource;
	}
}
