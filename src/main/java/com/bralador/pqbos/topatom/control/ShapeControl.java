package com.bralador.pqbos.topatom.control;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/** The view of an atom that has a shape on the form. */
public interface ShapeControl
{
	void resetBackgroundResource(Rect rectAttr);

	void onDrawReport(Paint paint, Canvas canvas, Rect rectItem);
}
