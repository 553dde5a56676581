/*
 * Opens MapModelActivity on written model files. A good model must build one view per atom in file
 * order, and a broken one must show an alert that says where reading failed.
 */
package com.bralador.pqandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.topsmartatom.control.SmartMessengerofAtom;
import com.bralador.pqbos.topwebatom.control.PictureofAtom;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StartTest
{
	@Test
	public void showsEveryAtomOfTheModel() throws Exception
	{
		File objModel = Models.write(Models.folder(), "__Picture=100",
				Models.picture("pic1", 10, "", 1, false), Models.messenger("msg1", "01012345678"));
		MapModelActivity objActivity = Models.start(objModel).get();

		// The content view's first child is the form, and its children are the atom views in
		// record order.
		ViewGroup objForm = (ViewGroup) ((ViewGroup) objActivity.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(2, objForm.getChildCount());
		assertTrue(objForm.getChildAt(0) instanceof PictureofAtom);
		assertTrue(objForm.getChildAt(1) instanceof SmartMessengerofAtom);
		// No alert means the model loaded without an error.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void aModelThatEndsTooEarlyShowsWhy() throws Exception
	{
		File objModel = Models.write(Models.folder(), "", Models.picture("pic1", 10, "", 1, false));
		byte[] baModel = Files.readAllBytes(objModel.toPath());
		// Cutting the last two lines off the only record makes the reader run out in the middle of
		// the atom.
		Files.write(objModel.toPath(), Arrays.copyOf(baModel, baModel.length - "false\n2048\n".length()));
		Models.start(objModel);

		assertTrue(alert().contains("The model ends before line"));

		Models.start(Models.write(Models.folder(), "", Models.picture("pic1", 10, "", 1, false).replace("\n110\n", "\nten\n")));
		assertTrue(alert().endsWith("Line 11 is not a number: ten"));
	}

	private static String alert()
	{
		// Returns the most recent dialog, so the second check reads the alert from the second
		// start.
		AlertDialog objDialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(objDialog);
		return ((TextView) objDialog.findViewById(android.R.id.message)).getText().toString();
	}
}
