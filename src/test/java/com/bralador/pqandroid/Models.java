/*
 * Builds model files in temporary folders and opens them in MapModelActivity under Robolectric.
 * The picture(), messenger() and scroll() methods fill the templates into atom records. write()
 * puts those records after a header and fixed project lines in model.pqm, inside a folder made by
 * folder(). intent() passes that file's path to the activity and start() runs it; awaitToasts()
 * and doc() then inspect the running activity.
 */
package com.bralador.pqandroid;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.toplight.LightJDoc;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Writes model files as the designer would and opens them in MapModelActivity. */
public final class Models
{
	/**
	 * Record lines are: class, variable name, left, top, right, bottom, attribute class, one
	 * number, image, border and hidden flag. A fixed tail follows, which PictureTest reads back as
	 * path, type, width, height, read-only flag and file size.
	 */
	public static final String PICTURE = "com.bralador.pqbos.topwebatom.PictureAtom\n%s\n%d\n%d\n%d\n%d\n"
			+ "com.bralador.pqbos.topwebatom.PictureAttrib\n%d\n%s\n%d\n%b\nC:\\PQ\\photo.jpg\n1\n100\n80\nfalse\n2048\n";
	public static final String MESSENGER = "com.bralador.pqbos.topsmartatom.SmartMessenger\n%s\n0\n120\n300\n420\n"
			+ "com.bralador.pqbos.topsmartatom.SmartMessengerAttrib\n0\n\n0\nfalse\n%s\n%s\n";
	/**
	 * The query goes into the attribute record, and scroll() appends the child atom's record right
	 * after the trailing line.
	 */
	public static final String SCROLL = "com.bralador.pqbos.topatom.ExtensionScrollAtom\nlist\n0\n0\n200\n200\n"
			+ "com.bralador.pqbos.topatom.InputScndAttrib\n0\n\n0\nfalse\n%s\n1\n";

	/** The model's folder, named as the library form names it; the project folder "demo" is in it. */
	public static File folder() throws IOException
	{
		// Each call creates a new temporary directory, so the model files and chat.db of separate
		// calls stay apart.
		File objFolder = new File(Files.createTempDirectory("pq").toFile(), "modelexecutor.demo_P001");
		new File(objFolder, "demo").mkdirs();
		return objFolder;
	}

	public static String picture(String strVarName, int nTop, String strImage, int nBorder, boolean bHidden)
	{
		// Left and right are fixed at 10 and 110, and the bottom is top plus 100, so nTop 300
		// gives the box 10, 300, 110, 400.
		return String.format(PICTURE, strVarName, 10, nTop, 110, nTop + 100, 0, strImage, nBorder, bHidden);
	}

	public static String messenger(String strVarName, String strReceiver)
	{
		return String.format(MESSENGER, strVarName, strReceiver, "");
	}

	public static String scroll(String strQuery, String strChild)
	{
		return String.format(SCROLL, strQuery) + strChild;
	}

	/** Header, project "demo", one local data source chat.db, then the atoms. */
	public static File write(File objFolder, String strHeader, String... arrAtom) throws IOException
	{
		File objModel = new File(objFolder, "model.pqm");
		// The atom count comes before the records, so two atoms write "2" and then both records
		// joined with no separator; each record already ends with a newline.
		String strText = strHeader + "\ndemo\n1\ntrue\nchat.db\n" + arrAtom.length + "\n" + String.join("", arrAtom);
		Files.write(objModel.toPath(), strText.getBytes(StandardCharsets.UTF_8));
		return objModel;
	}

	public static Intent intent(File objModel)
	{
		return new Intent(RuntimeEnvironment.getApplication(), MapModelActivity.class)
				.putExtra("_BKMODELNAME", objModel.getPath());
	}

	public static ActivityController<MapModelActivity> start(Intent intent)
	{
		// setup() takes the activity through create, start and resume, so the model is loaded by
		// the time this returns.
		return Robolectric.buildActivity(MapModelActivity.class, intent).setup();
	}

	public static ActivityController<MapModelActivity> start(File objModel)
	{
		return start(intent(objModel));
	}

	/** Runs the main looper until nCount toasts have shown, as each send's answer shows one. */
	public static void awaitToasts(int nCount) throws InterruptedException
	{
		// Tries up to 100 times with 50 ms sleeps, about five seconds, and returns quietly if the
		// count is never reached, leaving the caller's assertions to fail. The sleep gives
		// background work time to finish, and idle() then runs whatever it posted to the main
		// thread.
		for (int nTry = 0; nTry < 100 && ShadowToast.shownToastCount() < nCount; nTry++)
		{
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The document that the activity loaded. */
	public static LightJDoc doc(ActivityController<MapModelActivity> objController) throws ReflectiveOperationException
	{
		// Reads the private field by its name, so renaming that field in the activity breaks every
		// caller of this method.
		java.lang.reflect.Field objField = MapModelActivity.class.getDeclaredField("m_objDoc");
		objField.setAccessible(true);
		return (LightJDoc) objField.get(objController.get());
	}
}
