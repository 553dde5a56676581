package com.bralador.pqbos.topatom.control;

/** The view of an atom that takes touches and may stand in a scroll's row. */
public interface TouchControl
{
	String getValue();

	void setValue(String strValue);

	void hideSoftInputWindow();

	void setScrollPosition(int nRowPos, int nColPos);

	int getScrollRowPos();

	int getScrollColPos();
}
