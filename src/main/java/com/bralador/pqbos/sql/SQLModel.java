/*
 * Reads the model's list of data sources. For each index it keeps whether the source is local, and
 * a state manager whose login source carries that index and module key.
 */
package com.bralador.pqbos.sql;

import com.bralador.lib.library.FileLib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.state.DataSourceInfo;
import com.bralador.pqcore.state.StateManager;
import com.bralador.pqcore.topapp.CArchiveX;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The model's data sources; state manager n logs in to data source n. */
public class SQLModel
{
	private final List<StateManager> m_listStateManager = new ArrayList<>();
	private final List<Boolean> m_listLocalDB = new ArrayList<>();

	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		int nCount = ar.toInt();
		for (int nIndex = 0; nIndex < nCount; nIndex++)
		{
			boolean bLocalDB = ar.toBoolean();
			String strModuleKey = ar.toStringX();
			if (bLocalDB)
				strModuleKey = new File(FileLib.s_strBasePath, strModuleKey).getPath();
			// Both lists grow together, so index n in one matches index n in the other.
			m_listLocalDB.add(bLocalDB);
			m_listStateManager.add(new StateManager(new DataSourceInfo(nIndex, strModuleKey)));
		}
	}

	public StateManager getStateManager(int nIndex)
	{
		// An index outside the count that was read throws IndexOutOfBoundsException.
		return m_listStateManager.get(nIndex);
	}

	public boolean isLocalDB(int nDBIndex)
	{
		return m_listLocalDB.get(nDBIndex);
	}
}
