package com.bralador.pqbos.library;

import android.graphics.Rect;

public class GraphicLib
{
	/** Pixels per model unit, set from the display when the model opens. */
	public static float s_fScale = 1.0f;

	public static Rect getScaleRect(Rect rect)
	{
		return new Rect((int) (rect.left * s_fScale), (int) (rect.top * s_fScale),
				(int) (rect.right * s_fScale), (int) (rect.bottom * s_fScale));
	}
}
