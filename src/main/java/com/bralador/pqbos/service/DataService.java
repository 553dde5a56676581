/*
 * Each call opens the local database, runs one statement and closes the database in finally,
 * turning SQLite errors into PQLocalDBException. A source that is not local fails at once with
 * PQRemoteException. executeOpenX copies the whole cursor into a JBinDataTable, and
 * executeOpenScalarX reads that table's first cell.
 */
package com.bralador.pqbos.service;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqcore.exception.PQDataServiceException;
import com.bralador.pqcore.exception.PQLocalDBException;
import com.bralador.pqcore.exception.PQRemoteException;
import com.bralador.pqcore.exception.PQSessionTimeOutException;

/**
 * Runs SQL on a data source. A local one is the SQLite file that its module key names; remote ones
 * need the application server, which this app does not have.
 */
public class DataService
{
	private static SQLiteDatabase openDB(String strModuleKey, boolean bLocalDB)
			throws PQRemoteException, PQLocalDBException
	{
		// Checked before any file is touched, so a remote source never creates a local database
		// file.
		if (!bLocalDB)
			throw new PQRemoteException("No application server serves " + strModuleKey);
		try
		{
			// A path with no file gets a new empty database, so a wrong path shows up later as a
			// missing-table error rather than as an open failure.
			return SQLiteDatabase.openOrCreateDatabase(strModuleKey, null);
		}
		catch (SQLException e)
		{
			throw new PQLocalDBException(e.getMessage());
		}
	}

	public static JBinDataTable executeOpenX(String strSQL, String strCode, int nDBIndex, String strModuleKey, boolean bLocalDB)
			throws PQRemoteException, PQDataServiceException, PQLocalDBException, PQSessionTimeOutException
	{
		SQLiteDatabase objDB = openDB(strModuleKey, bLocalDB);
		try (Cursor objCursor = objDB.rawQuery(strSQL, null))
		{
			JBinDataTable objTable = new JBinDataTable();
			objTable.colName = objCursor.getColumnNames();
			objTable.rowCount = objCursor.getCount();
			// Sized from getCount up front, and the cursor loop fills rows in order: 3 rows of 2
			// columns give a 3 by 2 array.
			objTable.rowData = new Object[objTable.rowCount][objTable.colName.length];
			for (int nRow = 0; objCursor.moveToNext(); nRow++)
			{
				for (int nCol = 0; nCol < objTable.colName.length; nCol++)
				{
					// BLOB cells are kept as byte[]. Every other type, numbers included, is read
					// as text, and SQL NULL comes back from getString as null.
					objTable.rowData[nRow][nCol] = objCursor.getType(nCol) == Cursor.FIELD_TYPE_BLOB
							? objCursor.getBlob(nCol) : objCursor.getString(nCol);
				}
			}
			return objTable;
		}
		catch (SQLException e)
		{
			throw new PQLocalDBException(e.getMessage());
		}
		finally
		{
			// Runs after the table is built or the error is converted, so the database is closed
			// on every path. The table holds its own values and does not need the cursor.
			objDB.close();
		}
	}

	/** The first value of the first row as text; null when there is none. */
	public static String executeOpenScalarX(String strSQL, String strCode, int nDBIndex, String strModuleKey, boolean bLocalDB)
			throws PQRemoteException, PQDataServiceException, PQLocalDBException, PQSessionTimeOutException
	{
		JBinDataTable objTable = executeOpenX(strSQL, strCode, nDBIndex, strModuleKey, bLocalDB);
		// No rows, no columns or a NULL first cell gives null; any other first cell is turned to
		// text by String.valueOf.
		if (objTable.rowCount == 0 || objTable.colName.length == 0 || objTable.rowData[0][0] == null)
			return null;
		return String.valueOf(objTable.rowData[0][0]);
	}

	public static void executeSQL(String strSQL, String strCode, int nDBIndex, String strModuleKey, boolean bLocalDB)
			throws PQRemoteException, PQDataServiceException, PQLocalDBException, PQSessionTimeOutException
	{
		SQLiteDatabase objDB = openDB(strModuleKey, bLocalDB);
		try
		{
			objDB.execSQL(strSQL);
		}
		catch (SQLException e)
		{
			throw new PQLocalDBException(e.getMessage());
		}
		finally
		{
			objDB.close();
		}
	}
}
