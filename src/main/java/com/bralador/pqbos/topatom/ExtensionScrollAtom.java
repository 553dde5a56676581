/*
 * Serialize reads the query and then the child atoms through the document, marking this atom as
 * each child's scroll owner. createControl runs the query once on state manager 0's login source.
 * For each result row it builds a horizontal row that holds a new view of every child. The kept
 * table and row views then answer lookups by row, by child and by column name.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.state.DataSourceInfo;
import com.bralador.pqcore.topapp.CArchiveX;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A list atom: one row for each row that its query returns on the login data source, each row
 * holding a view of every child atom.
 */
public class ExtensionScrollAtom extends Atom implements Scrollable
{
	private String m_strQuery = "";
	private final List<Atom> m_listChild = new ArrayList<>();
	private final List<LinearLayout> m_listRowView = new ArrayList<>();
	private JBinDataTable m_objTable = null;
	/**
	 * -1 means no row is selected, and getFocusControl then returns null.
	 */
	private int m_nSelectedRow = -1;

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		m_strQuery = ar.toStringX();
		int nCount = ar.toInt();
		for (int nIndex = 0; nIndex < nCount; nIndex++)
		{
			// Children are read through loadAtom, so they join the document's var-name map but not
			// its list of top-level atoms.
			Atom objChild = m_objDoc.loadAtom(ar);
			objChild.m_pScrollAtom = this;
			m_listChild.add(objChild);
		}
	}

	@Override
	protected View createControl(Context parent)
	{
		LinearLayout objList = new LinearLayout(parent);
		objList.setOrientation(LinearLayout.VERTICAL);
		// Always uses state manager 0's login source; that source's index picks the local flag
		// passed to DataService.
		DataSourceInfo info = m_objDoc.getSQLModel().getStateManager(0).getLoginDataSourceInfo();
		try
		{
			m_objTable = DataService.executeOpenX(m_strQuery, "103", info.getDBIndex(), info.getModuleKey(),
					m_objDoc.getSQLModel().isLocalDB(info.getDBIndex()));
		}
		catch (Exception e)
		{
			Log.e(getClass().getName(), "The query failed: " + m_strQuery, e);
			// A failed query leaves an empty list with no row views, so every row lookup later
			// gives null or -1.
			return objList;
		}
		for (int nRow = 0; nRow < m_objTable.rowCount; nRow++)
		{
			LinearLayout objRow = new LinearLayout(parent);
			for (int nCol = 0; nCol < m_listChild.size(); nCol++)
			{
				Rect rect = GraphicLib.getScaleRect(m_listChild.get(nCol).getRect());
				// Column n of each row holds child n, and getAtomView relies on this when it maps
				// a child's index to getChildAt.
				objRow.addView(m_listChild.get(nCol).createControl(parent, nRow, nCol),
						new LinearLayout.LayoutParams(rect.width(), rect.height()));
			}
			m_listRowView.add(objRow);
			objList.addView(objRow);
		}
		return objList;
	}

	/** The row whose row view holds the view; -1 when none does. */
	public int getViewPosition(View view)
	{
		// Walks from the view up through its parents until one is a row view. The loop ends at the
		// first parent that is not a View, the top of the hierarchy.
		for (Object objView = view; objView instanceof View; objView = ((View) objView).getParent())
		{
			int nRow = m_listRowView.indexOf(objView);
			if (nRow >= 0)
				return nRow;
		}
		return -1;
	}

	public View getAtomView(Atom objAtom, int nRow, boolean bSelect)
	{
		int nCol = m_listChild.indexOf(objAtom);
		// With 3 rows built, row 3 or row -1 gives null, and so does an atom that is not one of
		// the children.
		if (nRow < 0 || nRow >= m_listRowView.size() || nCol < 0)
			return null;
		if (bSelect)
			setSelectedRow(nRow);
		return m_listRowView.get(nRow).getChildAt(nCol);
	}

	@Override
	public View getAtomView(Atom objAtom, int nRow)
	{
		return getAtomView(objAtom, nRow, false);
	}

	@Override
	public View getAlterView(Atom objAtom, int nRow)
	{
		return getAtomView(objAtom, nRow, false);
	}

	@Override
	public View getFocusControl(Atom objAtom)
	{
		return getAtomView(objAtom, m_nSelectedRow, false);
	}

	@Override
	public int getSelectedRow()
	{
		return m_nSelectedRow;
	}

	@Override
	public void setSelectedRow(int nRow)
	{
		m_nSelectedRow = nRow;
	}

	/** The bytes in the row's column named varName; null when there are none. */
	public byte[] getImgValue(int nRow, String varName)
	{
		// Matches the column name exactly; where names repeat, the first column wins. Only a
		// byte[] cell counts, so a text or null cell gives null too.
		int nCol = m_objTable == null ? -1 : Arrays.asList(m_objTable.colName).indexOf(varName);
		if (nCol < 0 || nRow < 0 || nRow >= m_objTable.rowCount || !(m_objTable.rowData[nRow][nCol] instanceof byte[]))
			return null;
		return (byte[]) m_objTable.rowData[nRow][nCol];
	}
}
