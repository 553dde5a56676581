/*
 * Checked exception with only a message, declared by DataService's methods.
 */
package com.bralador.pqcore.exception;

public class PQDataServiceException extends Exception
{
	public PQDataServiceException(String strMessage)
	{
		super(strMessage);
	}
}
