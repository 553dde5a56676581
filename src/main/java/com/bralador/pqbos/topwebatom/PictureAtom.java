/*
 * Shows a picture atom by handing the on-screen work to PictureofAtom views. The one-argument
 * createControl keeps a single view in m_wndImage for a standalone atom. The row/column overload
 * builds one unstored view per scroll cell, and for those cells image bytes are read back through
 * ExtensionScrollAtom. Drawing adds a dark gray border only when the atom is neither hidden nor
 * inside a scroll. Property get and set calls treat ids 1 to 7 as aliases of longer ids, and
 * action forwards to getProperty.
 */
package com.bralador.pqbos.topwebatom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.ExtensionScrollAtom;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.topatom.Touch;
import com.bralador.pqbos.topwebatom.control.PictureofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

public class PictureAtom extends Touch
{
	/**
	 * Set only by the one-argument createControl, so it stays null for an atom whose views all
	 * live in scroll rows.
	 */
	protected PictureofAtom m_wndImage = null;

	/**
	 * Query text kept for scroll use: setValue replaces it only with a non-empty string, while
	 * setScrollQuery replaces it with anything, including empty.
	 */
	public String m_strQuery = "";

	public PictureAtom()
	{
	}

	public void serialize(CArchiveX ar)
			throws PQSerializeException
	{
		super.serialize(ar);
	}

	@Override
	protected View createControl(Context parent)
	{
		// getAlterView and setFocusAtom use this view, so they assume this overload ran first;
		// otherwise, as inside a scroll, m_wndImage is null and onDestroyProc skips it.
		m_wndImage = new PictureofAtom(m_objDoc.getActivityCtx(), getVarName(), this);

		return m_wndImage;
	}

	@Override
	protected View createControl(Context parent, int nRowPos, int nColPos)
	{
		// Each scroll cell gets its own view carrying its row and column. The view is not stored
		// here, so onDestroyProc and getAlterView never reach it.
		PictureofAtom atomview = new PictureofAtom(m_objDoc.getActivityCtx(), getVarName(), this);
		atomview.setScrollPosition(nRowPos, nColPos);
		return atomview;
	}

	public void setDualViewLayout(View view)
	{
		super.setDualViewLayout(view);
	}

	@Override
	public void restoreLayout(View view)
	{
		view.setVisibility(View.VISIBLE);

		/*
		* 기존 View의 Layout 값을 설정한다.
		*/
		resetLayout(false);

		/* set other value */
		((PictureofAtom) view).setOwnerActivity(null);
	}

	public void onDestroyProc()
	{
		// The base cleanup runs first, then the standalone view releases its drawable callback;
		// per-row views are not touched here.
		super.onDestroyProc();
		if (m_wndImage != null)
			m_wndImage.onDestroyProc();
	}

	@Override
	public View getAlterView()
	{
		return m_wndImage;
	}

	public void drawItemReport(Paint paint, Canvas canvas)
	{
		super.drawItem(paint, canvas);
		if (m_pAttrib.isHidden() || getScrollAtom() != null)
		{
			return;
		}

		Rect rect = GraphicLib.getScaleRect(getRect());
	}

	@Override
	public void setFocusAtom()
	{
		m_wndImage.setFocusControl();
	}

	/**
	 * Returns at once unless the atom sits in an ExtensionScrollAtom; only then is a Runnable
	 * posted to the main looper, so it runs on the UI thread.
	 */
	public void clearEmptyImage()
	{
		if (getScrollAtom() == null)
		{
			return;
		}

		final Scrollable scrollAtom = getScrollAtom();

		if (scrollAtom instanceof ExtensionScrollAtom == false)
		{
			return;
		}

		final Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
			}
		});
		return;
	}

	public void moveNextAtom(int nDirection)
	{
		moveNextTabAtom(nDirection);
	}

	@Override
	public void setValue(String strValue)
	{
	}

	public void setValue(byte[] baValue)
	{
	}

	/**
	 * The query is updated before any early return, so setValue(null, 0, "q") still stores "q"
	 * even with no bytes or no scroll.
	 */
	public void setValue(byte[] baValue, int nRowPos, String strValue)
	{
		if (!StringLib.isEmpty(strValue))
		{
			m_strQuery = strValue;
		}

		if (baValue == null)
		{
			return;
		}

		Scrollable pScrollAtom = getScrollAtom();
		if (pScrollAtom == null)
		{
			return;
		}

		// ExtensionScrollAtom is asked through its three-argument getAtomView with false; any
		// other Scrollable uses the two-argument form.
		if (pScrollAtom instanceof ExtensionScrollAtom)
		{

			PictureofAtom atomview = (PictureofAtom) ((ExtensionScrollAtom) pScrollAtom).getAtomView(this, nRowPos, false);
		}
		else
		{
			PictureofAtom atomview = (PictureofAtom) pScrollAtom.getAtomView(this, nRowPos);
		}
	}

	public String getScrollQuery()
	{
		return m_strQuery;
	}

	public void setScrollQuery(String strQuery)
	{
		m_strQuery = strQuery;
	}

	/**
	 * Gives "" when there is no standalone view; otherwise it passes on PictureofAtom.getValue,
	 * which returns null.
	 */
	public String getPathValue()
	{
		if (m_wndImage != null)
		{
			return m_wndImage.getValue();
		}
		return "";
	}

	public byte[] getImageValue()
	{
		return null;
	}


	/**
	 * Bytes exist only for atoms inside an ExtensionScrollAtom, looked up by row and this atom's
	 * variable name; any other case yields null.
	 */
	public byte[] getImageValue(int nRowPos)
	{
		Scrollable pScrollAtom = getScrollAtom();
		if (pScrollAtom == null)
		{
			return null;
		}

		if (pScrollAtom instanceof ExtensionScrollAtom)
		{

			return ((ExtensionScrollAtom) pScrollAtom).getImgValue(nRowPos, getVarName());
		}
		return null;
	}

	/**
	 * Every path returns true; a forced clear skips clearEmptyImage, and only the restore path
	 * without force runs it.
	 */
	@Override
	public boolean clearContent(boolean clearChild, boolean restore, boolean bForce)
	{

		if (bForce)
		{
			return true;
		}

		if (restore)
		{
			clearEmptyImage();
		}
		return true;
	}

	@Override
	public boolean refresh()
	{
		// Refresh is a restore without force, so it always reaches clearEmptyImage.
		return clearContent(false, true, false);
	}

	@Override
	public void drawItem(Paint paint, Canvas canvas)
	{
		super.drawItem(paint, canvas);
		// Scroll atoms and hidden atoms get only the base drawing; otherwise the atom rect is
		// scaled by GraphicLib before the border step.
		if (m_pAttrib.isHidden() || getScrollAtom() != null)
		{
			return;
		}

		Rect rect = GraphicLib.getScaleRect(getRect());

		drawItem(paint, canvas, rect);
	}

	/**
	 * Draws nothing when border style is 0 or the attribute is hidden; otherwise it strokes a
	 * 3-pixel dark gray outline with a fresh Paint on each call.
	 */
	public void drawItem(Paint paint, Canvas canvas, Rect rect)
	{
		PictureAttrib pAttr = (PictureAttrib) getAttrib();
		if (pAttr.getBorderStyle() == 0 || pAttr.isHidden())
		{
			return;
		}
		Paint linePaint = new Paint();

		linePaint.setColor(Color.DKGRAY);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(3);

		canvas.drawRect(rect, linePaint);
	}

	/**
	 * Returns false only when the attribute is missing, since LoadEnding as shown returns true.
	 */
	public boolean Refresh()
	{
		PictureAttrib pAttr = (PictureAttrib) getAttrib();
		if (pAttr == null)
		{
			return false;
		}

		if (!LoadEnding())
		{
			return false;
		}
		return true;
	}

	public boolean LoadEnding()
	{
		PictureofAtom atomview = ((PictureofAtom) getAtomView());
		PictureAttrib pAttr = (PictureAttrib) getAttrib();
		return true;
	}

	private void OnInsertPicture(Object atomRow)
	{
	}

	private void OnClickPicture(Object atomRow)
	{
		PictureAttrib pAttr = (PictureAttrib) getAttrib();
	}

	public int SaveEnding(int nActionCode)
	{
		if ((-1 != nActionCode) && (2 != nActionCode))
		{
			return 0;
		}
		else
		{
			return 0;
		}
	}

	public void SetPictureEvent(int actionCode)
	{

	}

	/**
	 * Ids 1 to 7 reach the same handlers as 286, 287, 253, 263, 288, 300 and 301, so
	 * getProperty(4, ...) and getProperty(263, ...) both end in get_WindowProperty(263). Ids 0 and
	 * 203 return 0 without a handler, and any other id returns 3.
	 */
	@Override
	public int getProperty(int nId, CVariantX[] paraList, CVariantX returnValue)
	{
		switch (nId)
		{
			case 0:
				return 0;
			case 1:
				return get_GdiProperty(286, paraList, returnValue);
			case 2:
				return get_GdiProperty(287, paraList, returnValue);
			case 3:
				return get_GdiProperty(253, paraList, returnValue);
			case 4:
				return get_WindowProperty(263, paraList, returnValue);
			case 5:
				return get_GdiProperty(288, paraList, returnValue);
			case 6:
				return get_AtomProperty(300, paraList, returnValue);
			case 7:
				return get_AtomProperty(301, paraList, returnValue);
			case 203:
				return 0;
			case 253:
				return get_GdiProperty(253, paraList, returnValue);
			case 263:
				return get_WindowProperty(263, paraList, returnValue);
			case 286:
				return get_GdiProperty(286, paraList, returnValue);
			case 287:
				return get_GdiProperty(287, paraList, returnValue);
			case 288:
				return get_GdiProperty(288, paraList, returnValue);
			case 300:
				return get_AtomProperty(300, paraList, returnValue);
			case 301:
				return get_AtomProperty(301, paraList, returnValue);
			default:
				return 3;
		}
	}

	/**
	 * Uses the same alias table as getProperty. For ids 0 and 203 it calls returnValue.toStringX()
	 * and returns 0, so returnValue must be non-null for them.
	 */
	@Override
	public int setProperty(int nId, CVariantX[] paraList, CVariantX returnValue)
	{
		switch (nId)
		{
			case 0:
				returnValue.toStringX();
				return 0;
			case 1:
				return set_GdiProperty(286, paraList, returnValue);
			case 2:
				return set_GdiProperty(287, paraList, returnValue);
			case 3:
				return set_GdiProperty(253, paraList, returnValue);
			case 263:
				return set_WindowProperty(263, paraList, returnValue);
			case 4:
				return set_WindowProperty(263, paraList, returnValue);
			case 5:
				return set_GdiProperty(288, paraList, returnValue);
			case 6:
				return set_AtomProperty(300, paraList, returnValue);
			case 7:
				return set_AtomProperty(301, paraList, returnValue);
			case 203:
				returnValue.toStringX();
				return 0;
			case 253:
				return set_GdiProperty(253, paraList, returnValue);
			case 286:
				return set_GdiProperty(286, paraList, returnValue);
			case 287:
				return set_GdiProperty(287, paraList, returnValue);
			case 288:
				return set_GdiProperty(288, paraList, returnValue);
			case 300:
				return set_AtomProperty(300, paraList, returnValue);
			case 301:
				return set_AtomProperty(301, paraList, returnValue);
			default:
				return 3;
		}
	}

	@Override
	public int action(int nActionId, CVariantX[] paraList, CVariantX returnValue)
	{
		// Action ids share the property id space, so an action id not in getProperty's table
		// yields 3.
		return getProperty(nActionId, paraList, returnValue);
	}

}
