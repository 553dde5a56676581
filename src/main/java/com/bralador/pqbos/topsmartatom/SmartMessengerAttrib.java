package com.bralador.pqbos.topsmartatom;

import com.bralador.pqbos.topatom.InputScndAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

// 대응되는 Class : SmartMessenger.java
public class SmartMessengerAttrib extends InputScndAttrib
{
	private String m_strReceiver = "";
	private String m_strInput = "";

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		m_strReceiver = ar.toStringX();
		m_strInput = ar.toStringX();
	}

	/** The receiver's number, or the var name of the Input atom that holds it. */
	public String getStrReceiver()
	{
		return m_strReceiver;
	}

	/** The var name of the Input atom whose value is sent, or the text itself. */
	public String getStrInput()
	{
		return m_strInput;
	}
}
