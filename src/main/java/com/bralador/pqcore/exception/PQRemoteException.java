/*
 * Checked exception that DataService throws for a data source that is not local.
 */
package com.bralador.pqcore.exception;

public class PQRemoteException extends Exception
{
	public PQRemoteException(String strMessage)
	{
		super(strMessage);
	}
}
