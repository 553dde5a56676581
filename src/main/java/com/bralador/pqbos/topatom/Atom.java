/*
 * Base of every form element. loadAtom sets m_objDoc, then serialize reads the var name, the rect
 * and an attribute object. The view is made on first use by the subclass's createControl and
 * placed on the form by scaling the rect to pixels. The property helpers keep values as strings in
 * a map of their own for each atom, keyed by id.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** An element of the form model: its var name, its rect in model units and its attrib. */
public abstract class Atom
{
	public LightJDoc m_objDoc = null;
	public InputScndAttrib m_pAttrib = null;
	/**
	 * Set by the owning scroll atom when this atom is one of its children; null for a top-level
	 * atom.
	 */
	Scrollable m_pScrollAtom = null;

	private String m_strVarName = "";
	private final Rect m_rect = new Rect();
	private String m_strValue = "";
	private View m_objView = null;
	private final Map<Integer, String> m_mapProperty = new HashMap<>();

	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		m_strVarName = ar.toStringX();
		// Rect.set takes left, top, right and bottom, and Java evaluates the arguments left to
		// right, so the four lines are read in that order.
		m_rect.set(ar.toInt(), ar.toInt(), ar.toInt(), ar.toInt());
		m_pAttrib = ar.toObjectX(InputScndAttrib.class);
		// The back link is set before the attribute's serialize runs, so an attribute subclass can
		// reach its atom while it reads.
		m_pAttrib.m_objTargetAtom = this;
		m_pAttrib.serialize(ar);
	}

	public InputScndAttrib getAttrib()
	{
		return m_pAttrib;
	}

	public LightJDoc getDocument()
	{
		return m_objDoc;
	}

	public String getVarName()
	{
		return m_strVarName;
	}

	public Rect getRect()
	{
		return m_rect;
	}

	public Scrollable getScrollAtom()
	{
		return m_pScrollAtom;
	}

	public boolean isKindOf(Class<?> type)
	{
		return type.isInstance(this);
	}

	public String getValue()
	{
		return m_strValue;
	}

	public void setValue(String strValue)
	{
		m_strValue = strValue;
	}

	protected abstract View createControl(Context parent);

	/** The view of one row of a scroll. */
	protected View createControl(Context parent, int nRowPos, int nColPos)
	{
		// The base ignores the row and column. A scroll calls this once for each cell, so every
		// cell gets a view of its own, apart from the atom's own view.
		return createControl(parent);
	}

	/** The atom's own view, made on first use. */
	public View getAtomView()
	{
		// Needs m_objDoc, which loadAtom sets before serialize. The first view made is kept and
		// returned on every later call.
		if (m_objView == null)
			m_objView = createControl(m_objDoc.getActivityCtx());
		return m_objView;
	}

	/** Places the view at the atom's rect on the form. */
	public void setDualViewLayout(View view)
	{
		// The rect 10,20,110,70 at scale 2 gives a left margin of 20, a top margin of 40, a width
		// of 200 and a height of 100. These are FrameLayout params, which match the form's
		// container.
		Rect rect = GraphicLib.getScaleRect(m_rect);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(rect.width(), rect.height());
		params.leftMargin = rect.left;
		params.topMargin = rect.top;
		view.setLayoutParams(params);
	}

	public void resetLayout(boolean bInvalidate)
	{
		setDualViewLayout(getAtomView());
		if (bInvalidate)
			getAtomView().invalidate();
	}

	public void restoreLayout(View view)
	{
		resetLayout(false);
	}

	public void setFocusAtom()
	{
		m_objDoc.setFocusAtom(this);
	}

	/** Moves the focus to the next (nDirection > 0) or the previous top-level atom. */
	public void moveNextTabAtom(int nDirection)
	{
		List<Atom> listAtom = m_objDoc.getAtomList();
		// indexOf gives -1 for an atom that is not top-level, such as a scroll child. Moving
		// forward then focuses the first atom, and moving back reaches -2 and does nothing. A
		// direction of 0 counts as forward.
		int nNext = listAtom.indexOf(this) + (nDirection < 0 ? -1 : 1);
		if (nNext >= 0 && nNext < listAtom.size())
			listAtom.get(nNext).setFocusAtom();
	}

	public boolean clearContent(boolean clearChild, boolean restore, boolean bForce)
	{
		// The flags are not read here: the value is emptied and true is returned.
		m_strValue = "";
		return true;
	}

	public boolean refresh()
	{
		return true;
	}

	public void drawItem(Paint paint, Canvas canvas)
	{
	}

	public void onDestroyProc()
	{
	}

	public int getProperty(int nId, CVariantX[] paraList, CVariantX returnValue)
	{
		return 3;
	}

	public int setProperty(int nId, CVariantX[] paraList, CVariantX returnValue)
	{
		return 3;
	}

	public int action(int nActionId, CVariantX[] paraList, CVariantX returnValue)
	{
		return 3;
	}

	protected int get_GdiProperty(int nId, CVariantX[] paraList, CVariantX returnValue)
	{
		return get_WindowProperty(nId, paraList, returnValue);
	}

	protected int get_WindowProperty(int nId, CVariantX[] paraList, CVariantX returnValue)
	{
		// An id that was never set reads as the empty string, and the call returns 0.
		returnValue.setValue(m_mapProperty.getOrDefault(nId, ""));
		return 0;
	}

	protected int get_AtomProperty(int nId, CVariantX[] paraList, CVariantX returnValue)
	{
		return get_WindowProperty(nId, paraList, returnValue);
	}

	protected int set_GdiProperty(int nId, CVariantX[] paraList, CVariantX returnValue)
	{
		// The GDI and window setters both pass through to set_AtomProperty, so all three setters
		// share one map.
		return set_AtomProperty(nId, paraList, returnValue);
	}

	protected int set_WindowProperty(int nId, CVariantX[] paraList, CVariantX returnValue)
	{
		return set_AtomProperty(nId, paraList, returnValue);
	}

	protected int set_AtomProperty(int nId, CVariantX[] paraList, CVariantX returnValue)
	{
		// Stores returnValue's text under the id and replaces any earlier value.
		m_mapProperty.put(nId, returnValue.toStringX());
		return 0;
	}
}
