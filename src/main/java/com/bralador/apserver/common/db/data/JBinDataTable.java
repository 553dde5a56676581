package com.bralador.apserver.common.db.data;

/** A query's result: column names and rows, a text or a byte[] (BLOB) or null in each cell. */
public class JBinDataTable
{
	public int rowCount;
	public String[] colName;
	public Object[][] rowData;
}
