/*
 * Opens a model file, builds its form as the content view, and passes push parameters to messenger
 * atoms. onCreate sets the display scale and the base folder before the document is read, because
 * reading and laying out the model use both. receiveMessage runs for the first intent and for each
 * later one that reaches onNewIntent. onDestroy lets each top-level atom clean up.
 */
package com.bralador.pqandroid.model.gmap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topsmartatom.SmartMessenger;
import com.bralador.pqbos.topsmartatom.control.SmartMessengerofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

import java.io.File;
import java.io.IOException;

/**
 * Opens the model file that the extra _BKMODELNAME names (library form), or else the intent's data
 * path (APK form), and shows its form. A push's "parameter" extra goes to its messenger.
 */
public class MapModelActivity extends Activity
{
	private LightJDoc m_objDoc = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The form's layout scales model units by this density through GraphicLib.getScaleRect, so
		// a 100-unit width becomes 300 pixels at density 3; it must be set before createFormView.
		GraphicLib.s_fScale = getResources().getDisplayMetrics().density;

		String strModelPath = getIntent().getStringExtra("_BKMODELNAME");
		if (strModelPath == null && getIntent().getData() != null)
			strModelPath = getIntent().getData().getPath();
		if (strModelPath == null)
		{
			MessageDialog.showAlertDialog(this, "Model", "No model file was given.");
			return;
		}

		try
		{
			// Must come before serialize, because SQLModel resolves each local data source's file
			// name against this folder while the model is read.
			FileLib.s_strBasePath = new File(strModelPath).getAbsoluteFile().getParent();
			LightJDoc objDoc = new LightJDoc(this);
			objDoc.serialize(new CArchiveX(strModelPath));
			setContentView(objDoc.createFormView());
			// Stored only after the form is built, so receiveMessage and onDestroy see null and do
			// nothing when loading failed.
			m_objDoc = objDoc;
		}
		catch (IOException | PQSerializeException e)
		{
			MessageDialog.showAlertDialog(this, "Model", e.toString());
			return;
		}
		receiveMessage(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// Replaces the stored intent so that a later getIntent returns the newest push.
		setIntent(intent);
		receiveMessage(intent);
	}

	/** The parameter is "varName <|> text": the messenger of that var name receives the text. */
	private void receiveMessage(Intent intent)
	{
		String strParameter = intent.getStringExtra("parameter");
		if (m_objDoc == null || strParameter == null || !strParameter.contains("<|>"))
			return;
		// The var name is the text before the first "<|>", trimmed: "chat1 <|> hello" looks up
		// "chat1". The messenger then receives the whole string, separator included.
		Atom objAtom = m_objDoc.getAtomByVarName(strParameter.substring(0, strParameter.indexOf("<|>")).trim());
		if (objAtom instanceof SmartMessenger)
			((SmartMessengerofAtom) objAtom.getAtomView()).receiveMessage(strParameter);
	}

	@Override
	protected void onDestroy()
	{
		if (m_objDoc != null)
		{
			// Only top-level atoms are in this list; the children that a scroll atom loads are not
			// visited here.
			for (Atom objAtom : m_objDoc.getAtomList())
			{
				objAtom.onDestroyProc();
			}
		}
		super.onDestroy();
	}
}
