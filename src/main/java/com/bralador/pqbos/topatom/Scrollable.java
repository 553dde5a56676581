package com.bralador.pqbos.topatom;

import android.view.View;

/** An atom that repeats its child atoms in rows. */
public interface Scrollable
{
	int getSelectedRow();

	void setSelectedRow(int nRow);

	View getAlterView(Atom objAtom, int nRow);

	View getFocusControl(Atom objAtom);

	View getAtomView(Atom objAtom, int nRow);
}
