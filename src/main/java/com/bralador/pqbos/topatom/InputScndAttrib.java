/*
 * Holds an atom's display settings, read in a fixed order, and a link back to the atom they belong
 * to.
 */
package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class InputScndAttrib
{
	/**
	 * Package-private so that Atom.serialize can set it before this reads; null until then.
	 */
	Atom m_objTargetAtom = null;

	private int m_nLabelDisplayType;
	private String m_strImagePath = "";
	private int m_nBorderStyle;
	private boolean m_bHidden;

	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		// The four values must be read in this order to match the file. A subclass reads its own
		// values after calling this.
		m_nLabelDisplayType = ar.toInt();
		m_strImagePath = ar.toStringX();
		m_nBorderStyle = ar.toInt();
		m_bHidden = ar.toBoolean();
	}

	public int getLabelDisplayType()
	{
		return m_nLabelDisplayType;
	}

	public String getImagePath()
	{
		return m_strImagePath;
	}

	public int getBorderStyle()
	{
		return m_nBorderStyle;
	}

	public boolean isHidden()
	{
		return m_bHidden;
	}

	public Atom getTargetAtom()
	{
		return m_objTargetAtom;
	}
}
