/*
 * Checked exception with only a message, declared by DataService's methods.
 */
package com.bralador.pqcore.exception;

public class PQSessionTimeOutException extends Exception
{
	public PQSessionTimeOutException(String strMessage)
	{
		super(strMessage);
	}
}
