/*
 * Checked exception for a model file that ends early or holds a bad value.
 */
package com.bralador.pqcore.exception;

public class PQSerializeException extends Exception
{
	public PQSerializeException(String strMessage)
	{
		super(strMessage);
	}
}
