/*
 * Holds a picture atom's settings read from a document archive: path, type, width, height,
 * read-only flag and, for newer archives, a file size. Fields are filled only while loading;
 * before that the getters return Java defaults, and getReadOnly reports false until a load has
 * completed.
 */
package com.bralador.pqbos.topwebatom;

import com.bralador.pqbos.topatom.InputScndAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class PictureAttrib extends InputScndAttrib
{
	private String m_strPicturePath;
	private int m_nPictureType;
	private int m_nPictureWidth;
	private int m_nPictureHeight;
	private int m_nFileSize;
	private boolean m_bReadOnly;
	private boolean hasdata = false;

	public PictureAttrib()
	{
	}

	public void serialize(CArchiveX ar)
			 throws PQSerializeException
	{
		super.serialize(ar);
		// Fields are read only when loading, after the superclass fields, in the fixed order the
		// archive stores them.
		if (!ar.isStored())
		{
			int nVersion = ar.getVersion("__Picture");

			m_strPicturePath = ar.toStringX();
			m_nPictureType = ar.toInt();
			m_nPictureWidth = ar.toInt();
			m_nPictureHeight = ar.toInt();
			m_bReadOnly = ar.toBoolean();
			// Archives below version 100 carry no file size, so m_nFileSize stays 0 for them.
			if(100 <= nVersion)
				m_nFileSize = ar.toInt();
			// Marks a completed load, which getReadOnly requires.
			hasdata = true;
		}
	}

	public String getPicturePath()
	{
		return m_strPicturePath;
	}

	public int getPictureType()
	{
		return m_nPictureType;
	}

	public int getPictureWidth()
	{
		return m_nPictureWidth;
	}

	public int getPictureHeight()
	{
		return m_nPictureHeight;
	}

	public boolean isM_bReadOnly()
	{
		return m_bReadOnly;
	}

	public int getFileSize() { return m_nFileSize; }

	public void setReadOnly(boolean bReadOnly) {
		m_bReadOnly = bReadOnly;
	}

	/**
	 * setReadOnly alone is not enough: hasdata, set once the attribute is loaded, must also be true
	 * for this to report read-only.
	 */
	public boolean getReadOnly() {
		return m_bReadOnly && hasdata;
	}

}
