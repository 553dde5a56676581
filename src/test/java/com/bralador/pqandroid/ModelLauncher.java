/*
 * Takes its input from system properties: model is the file, parameter an optional push text, push
 * a proxy as host:port, send whether to press a button, and png the output path. After the
 * activity starts, it may click the button whose label is a string resource and wait for a toast.
 * It then prints the window's and the latest dialog's texts and images and the latest toast, and
 * draws the window into a PNG.
 */
package com.bralador.pqandroid;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralador.pqandroid.model.gmap.MapModelActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts MapModelActivity on a model file under Robolectric, its host, prints what the screen shows
 * and saves a PNG of the window. Not a test: the README says how to run it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ModelLauncher
{
	@Test
	public void launch() throws Exception
	{
		String strPush = System.getProperty("push");
		if (strPush != null)
		{
			// Splits at the last colon, so "localhost:8080" sets host "localhost" and port "8080";
			// HttpURLConnection uses these for plain HTTP requests.
			System.setProperty("http.proxyHost", strPush.substring(0, strPush.lastIndexOf(':')));
			System.setProperty("http.proxyPort", strPush.substring(strPush.lastIndexOf(':') + 1));
		}
		Intent objIntent = Models.intent(new File(System.getProperty("model")));
		// Added before the activity starts, so receiveMessage in onCreate sees it.
		if (System.getProperty("parameter") != null)
			objIntent.putExtra("parameter", System.getProperty("parameter"));
		MapModelActivity objActivity = Models.start(objIntent).get();
		View objRoot = objActivity.getWindow().getDecorView();
		// Boolean.getBoolean is true only when the property reads "true", in any case.
		if (Boolean.getBoolean("send"))
		{
			click(objRoot, objActivity.getString(R.string.msg_messageatom_1));
			Models.awaitToasts(1);
		}
		print(objRoot);
		// Only the most recent dialog is printed, such as the alert that onCreate shows when the
		// model fails to load.
		AlertDialog objDialog = ShadowAlertDialog.getLatestAlertDialog();
		if (objDialog != null)
			print(objDialog.getWindow().getDecorView());
		if (ShadowToast.getTextOfLatestToast() != null)
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());

		// The bitmap takes the decor view's laid-out size, and the NATIVE graphics mode lets
		// Robolectric draw real pixels into it.
		Bitmap objBitmap = Bitmap.createBitmap(objRoot.getWidth(), objRoot.getHeight(), Bitmap.Config.ARGB_8888);
		objRoot.draw(new Canvas(objBitmap));
		// Defaults to target/screen.png under the working directory; an existing file is
		// overwritten.
		File objPng = new File(System.getProperty("png", "target/screen.png"));
		try (OutputStream objOut = new FileOutputStream(objPng))
		{
			objBitmap.compress(Bitmap.CompressFormat.PNG, 100, objOut);
		}
		System.out.println("screen: " + objPng.getAbsolutePath());
	}

	private static void click(View objView, String strWord)
	{
		// The label must match exactly, and every matching button in the tree is clicked, not just
		// the first.
		if (objView instanceof Button && ((Button) objView).getText().toString().equals(strWord))
			objView.performClick();
		for (int nIndex = 0; objView instanceof ViewGroup && nIndex < ((ViewGroup) objView).getChildCount(); nIndex++)
			click(((ViewGroup) objView).getChildAt(nIndex), strWord);
	}

	private static void print(View objView)
	{
		TextView objText = objView instanceof TextView ? (TextView) objView : null;
		// A TextView is printed only when it has text or a hint, so empty labels are left out;
		// buttons and edit fields count as TextViews.
		if (objText != null && (objText.length() > 0 || objText.getHint() != null))
			System.out.println(objView.getClass().getSimpleName() + ": text \"" + objText.getText() + "\", hint \"" + objText.getHint() + "\"");
		Drawable objDrawable = objView instanceof ImageView ? ((ImageView) objView).getDrawable() : null;
		// The intrinsic size is the drawable's own size, which is -1 for drawables without one,
		// such as plain colors.
		if (objDrawable != null)
			System.out.println("image: " + objDrawable.getIntrinsicWidth() + " x " + objDrawable.getIntrinsicHeight());
		// Children are visited in index order, depth first, so the output follows the view tree.
		for (int nIndex = 0; objView instanceof ViewGroup && nIndex < ((ViewGroup) objView).getChildCount(); nIndex++)
			print(((ViewGroup) objView).getChildAt(nIndex));
	}
}
