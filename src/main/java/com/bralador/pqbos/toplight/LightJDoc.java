package com.bralador.pqbos.toplight;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.FrameLayout;

import com.bralador.pqbos.sql.SQLModel;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The loaded model: the project name, the data sources and the atoms, each named by its class and
 * followed by what its own serialize reads.
 */
public class LightJDoc
{
	private final Activity m_objActivity;
	private String m_strProjectName = "";
	private final SQLModel m_objSQLModel = new SQLModel();
	private final List<Atom> m_listAtom = new ArrayList<>();
	private final Map<String, Atom> m_mapAtom = new HashMap<>();
	private Atom m_objFocusAtom = null;

	public LightJDoc(Activity objActivity)
	{
		m_objActivity = objActivity;
	}

	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		m_strProjectName = ar.toStringX();
		m_objSQLModel.serialize(ar);
		int nCount = ar.toInt();
		for (int nIndex = 0; nIndex < nCount; nIndex++)
		{
			m_listAtom.add(loadAtom(ar));
		}
	}

	/** Reads one atom; a scroll atom reads its child atoms through this too. */
	public Atom loadAtom(CArchiveX ar) throws PQSerializeException
	{
		Atom objAtom = ar.toObjectX(Atom.class);
		objAtom.m_objDoc = this;
		objAtom.serialize(ar);
		m_mapAtom.put(objAtom.getVarName(), objAtom);
		return objAtom;
	}

	/** The form: each top-level atom's view at its rect, and what each atom draws over them. */
	public View createFormView()
	{
		FrameLayout objForm = new FrameLayout(m_objActivity)
		{
			@Override
			protected void dispatchDraw(Canvas canvas)
			{
				super.dispatchDraw(canvas);
				Paint paint = new Paint();
				for (Atom objAtom : m_listAtom)
				{
					objAtom.drawItem(paint, canvas);
				}
			}
		};
		for (Atom objAtom : m_listAtom)
		{
			objForm.addView(objAtom.getAtomView());
			objAtom.resetLayout(false);
		}
		return objForm;
	}

	public String getProjectName()
	{
		return m_strProjectName;
	}

	public Activity getActivityCtx()
	{
		return m_objActivity;
	}

	public SQLModel getSQLModel()
	{
		return m_objSQLModel;
	}

	public List<Atom> getAtomList()
	{
		return m_listAtom;
	}

	public Atom getAtomByVarName(String strVarName)
	{
		return m_mapAtom.get(strVarName);
	}

	public Atom getFocusAtom()
	{
		return m_objFocusAtom;
	}

	public void setFocusAtom(Atom objAtom)
	{
		m_objFocusAtom = objAtom;
	}
}
