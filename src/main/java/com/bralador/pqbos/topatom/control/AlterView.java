package com.bralador.pqbos.topatom.control;

/** A view that shows the focus and drops it when another view takes it. */
public interface AlterView
{
	void resetFocusControl();
}
