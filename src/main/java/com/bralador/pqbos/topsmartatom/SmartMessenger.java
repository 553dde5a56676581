/*
 * A messenger atom. When its view is made on first use, createControl calls createTable and then
 * readChatRoom on the new view before returning it.
 */
package com.bralador.pqbos.topsmartatom;

import android.content.Context;
import android.view.View;

import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topsmartatom.control.SmartMessengerofAtom;

// 대응되는 Class : SmartMessengerAttrib.java
//					SmartMessengerofAtom.java
public class SmartMessenger extends Atom
{
	@Override
	protected View createControl(Context parent)
	{
		SmartMessengerofAtom objView = new SmartMessengerofAtom(m_objDoc.getActivityCtx(), this);
		objView.createTable();
		objView.readChatRoom();
		return objView;
	}
}
