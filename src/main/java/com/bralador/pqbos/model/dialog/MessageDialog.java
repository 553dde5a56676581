/*
 * Shows a titled message with one OK button that only closes it; show returns at once rather than
 * waiting for the user.
 */
package com.bralador.pqbos.model.dialog;

import android.app.AlertDialog;
import android.content.Context;

public class MessageDialog
{
	public static void showAlertDialog(Context context, String strTitle, String strMessage)
	{
		new AlertDialog.Builder(context).setTitle(strTitle).setMessage(strMessage)
				.setPositiveButton(android.R.string.ok, null).show();
	}
}
