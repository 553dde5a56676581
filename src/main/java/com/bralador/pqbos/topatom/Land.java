package com.bralador.pqbos.topatom;

import android.view.View;

/** An atom that stands on the form by itself. */
public abstract class Land extends Atom
{
	public View getAlterView()
	{
		return getAtomView();
	}
}
