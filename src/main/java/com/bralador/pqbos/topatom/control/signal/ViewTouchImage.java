/*
 * An ImageView with only the context constructor, so it acts as a plain ImageView.
 */
package com.bralador.pqbos.topatom.control.signal;

import android.content.Context;
import android.widget.ImageView;

public class ViewTouchImage extends ImageView
{
	public ViewTouchImage(Context context)
	{
		super(context);
	}
}
