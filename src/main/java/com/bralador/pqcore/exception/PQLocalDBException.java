/*
 * Checked exception that carries a SQLite error's message out of DataService.
 */
package com.bralador.pqcore.exception;

public class PQLocalDBException extends Exception
{
	public PQLocalDBException(String strMessage)
	{
		super(strMessage);
	}
}
