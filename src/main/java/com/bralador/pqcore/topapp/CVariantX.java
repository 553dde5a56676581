/*
 * A changeable string holder that carries property values and results in and out of atom calls.
 */
package com.bralador.pqcore.topapp;

public class CVariantX
{
	private String m_strValue;

	public CVariantX(String strValue)
	{
		m_strValue = strValue;
	}

	public String toStringX()
	{
		return m_strValue;
	}

	public void setValue(String strValue)
	{
		m_strValue = strValue;
	}
}
