/*
 * Provides the FrameLayout that shows a PictureAtom on screen. The constructor first adds a
 * full-size inner ImageView, then drawBorder may add a watermark bitmap loaded from the
 * attribute's image path under the project folder, and sets a white background with a dark gray
 * outline when the border style is non-zero. Click and long click move document focus to the atom
 * only while the touch status is TOUCH_WAIT; a touch-down shows a pressed background, and any
 * other touch event clears it. The row index comes from setScrollPosition or, inside an
 * ExtensionScrollAtom, from the view's position when it takes focus.
 */
package com.bralador.pqbos.topwebatom.control;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.model.status.TOUCH_STATUS;
import com.bralador.pqbos.model.status.TouchStatus;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.ExtensionScrollAtom;
import com.bralador.pqbos.topatom.Land;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.topatom.control.AlterView;
import com.bralador.pqbos.topatom.control.ShapeControl;
import com.bralador.pqbos.topatom.control.TouchControl;
import com.bralador.pqbos.topatom.control.signal.ViewTouchImage;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topwebatom.PictureAtom;
import com.bralador.pqbos.topwebatom.PictureAttrib;
import com.bralador.pqcore.library.StringLib;

import java.io.File;

public class PictureofAtom extends FrameLayout implements TouchControl, ShapeControl, AlterView {
	private Context m_objContext = null;
	private String m_strVarName;
	private PictureAtom objAtom      = null;
	/**
	 * Filled lazily by drawBorder from the atom; setFocusControl and setTouchControl read it
	 * afterwards.
	 */
	private PictureAttrib m_objAttr  = null;

	/**
	 * While non-null, the pressed-background changes in setTouchControl and resetFocusControl are
	 * skipped.
	 */
	private Context m_objActivity    = null;

	/**
	 * Stays -1 until setScrollPosition runs or setFocusControl recomputes it.
	 */
	private int m_nRowIndex = -1;					/* Set in Graphic Control */
	private int m_nColIndex = -1;					/* Set in Graphic Control */

	private ImageView waterMark;
	private ViewTouchImage m_readOnlyImageView;
	private ImageView m_wndImageView;

	public PictureofAtom(Context context, String strVarName, PictureAtom pAtom) {
		super(context);
		m_objContext = context;
		m_strVarName = strVarName;
		objAtom = pAtom;

		// The inner image view is created before drawBorder, so a watermark added there is a later
		// FrameLayout child and draws above it.
		createImageView(m_objContext);
		drawBorder();
		setEventListener();
	}

	private void setEventListener() {
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Clicks are ignored unless the touch status is TOUCH_WAIT.
				if(TOUCH_STATUS.TOUCH_WAIT != TouchStatus.getTouchStatus())
					return ;

				setFocusControl();
			}
		});

		setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				if(TOUCH_STATUS.TOUCH_WAIT != TouchStatus.getTouchStatus())
					return  false;

				setFocusControl();
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});

		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Down shows the pressed state, and move, up or cancel clear it. Returning false
				// lets the click listeners still receive the gesture.
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					setTouchControl();
				}
				else {
					resetFocusControl();
				}
				return false;
			}
		});
	}

	/**
	 * Takes focus in three steps. First it clears the pressed state of the previously focused
	 * Land's view, unless that view is this one. Then it selects this view's row in its scroll, if
	 * any. Last it makes the attribute's target atom the document focus atom.
	 */
	public void setFocusControl() {
		Atom objAtom = m_objAttr.getTargetAtom();
		LightJDoc objDoc = objAtom.getDocument();
		Atom objFocusAtom = objDoc.getFocusAtom();
		if (objFocusAtom instanceof Land) {
			Scrollable objScrollAtom = objFocusAtom.getScrollAtom();
			// Inside a scroll the previous view is found by the scroll's selected row, falling
			// back to the scroll's focus control when that lookup gives null.
			View objAlterView = (objScrollAtom != null) ? objScrollAtom.getAlterView(objFocusAtom, objScrollAtom.getSelectedRow()) : ((Land) objFocusAtom).getAlterView();
			if (objAlterView == null && objScrollAtom != null) {
				objAlterView = objScrollAtom.getFocusControl(objFocusAtom);
			}

			if ((objAlterView != null) && (this != objAlterView) && (objAlterView instanceof AlterView)) {
				((AlterView)objAlterView).resetFocusControl();
			}
		}

		// 리스트 설정
		Scrollable pScrollAtom = objAtom.getScrollAtom();
		if (pScrollAtom != null) {
			// Scroll의 셀렉션 설정
			if(pScrollAtom instanceof ExtensionScrollAtom)
			{
				// For ExtensionScrollAtom the row is recomputed from this view's position; other
				// scrolls reuse the index set by setScrollPosition.
				m_nRowIndex = ((ExtensionScrollAtom) pScrollAtom).getViewPosition(this);
			}

			pScrollAtom.setSelectedRow(m_nRowIndex);
		}

		objDoc.setFocusAtom(objAtom);
	}

	protected void setTouchControl() {

		if (m_objActivity != null || this.m_objAttr == null) {
			return;
		}

		// Read-only attributes never show the pressed background.
		if (!m_objAttr.getReadOnly()) {
			m_wndImageView.setBackgroundResource(R.drawable.alterview_pressed);
		}
	}

	public void resetFocusControl() {
		if (m_objActivity == null) {
			m_wndImageView.setBackgroundDrawable(null);
			m_wndImageView.setPadding(0, 0, 0, 0);
		}
	}

	public void drawBorder() {
		if(m_objAttr == null)
		{
			m_objAttr = (PictureAttrib) objAtom.getAttrib();
		}

		// Label display type 4 forces read-only, which in turn disables the pressed highlight.
		if(m_objAttr.getLabelDisplayType() == 4)
		{
			m_objAttr.setReadOnly(true);
		}

		// The waterMark == null check keeps repeated drawBorder calls from adding more than one
		// watermark. The path is the project path, a slash, then the image path after
		// removePQPath.
		if (m_objAttr != null && !m_objAttr.getImagePath().isEmpty() && waterMark == null)
		{
			String strImagePath =  StringLib.removePQPath(m_objAttr.getImagePath());

			String strFilePath = FileLib.getProjectPath(objAtom.getDocument().getProjectName()) + "/" + strImagePath;

			File objImageFile = new File(strFilePath);

			// A missing path or a directory adds no watermark.
			if (objImageFile != null && objImageFile.isFile())
			{
				Bitmap bmImgFile = BitmapFactory.decodeFile(objImageFile.getAbsolutePath());
				waterMark = new ImageView(this.m_objContext);

				waterMark.setImageBitmap(bmImgFile);
				addView(waterMark);
			}
		}

		if (m_objAttr.getBorderStyle() != 0) {
			GradientDrawable objBorderBackground = new GradientDrawable();
			objBorderBackground.setColor(Color.WHITE); // white background
			objBorderBackground.setStroke(2, Color.DKGRAY); // 사각형 테두리
			setBackground(objBorderBackground);
		}
	}

	/**
	 * The image view fills the frame; any read-only image view is removed first.
	 */
	public void createImageView(Context context)
	{
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		m_wndImageView = new ImageView(context);
		if(m_readOnlyImageView != null) {
			removeView(m_readOnlyImageView);
			m_readOnlyImageView = null;
		}

		addView(m_wndImageView, layoutParams);
	}

	@Override
	public String getValue() {
		return null;
	}

	@Override
	public void setValue(String strValue) {
	}

	@Override
	public void hideSoftInputWindow() {

	}

	public void onDestroyProc() {
		// Detaching the drawable's callback means it no longer holds a reference back to this
		// view.
		Drawable objDrawable = m_wndImageView.getDrawable();
		if (objDrawable != null)
			objDrawable.setCallback(null);
	}

	@Override
	public void setScrollPosition(int nRowPos, int nColPos) {
		m_nRowIndex = nRowPos;
		m_nColIndex = nColPos;
	}

	@Override
	public int getScrollRowPos() {
		return m_nRowIndex;
	}

	@Override
	public int getScrollColPos() {
		return m_nColIndex;
	}

	public void setOwnerActivity(Activity objActivity) {
		m_objActivity = objActivity;
	}

	@Override
	public void resetBackgroundResource(Rect rectAttr) {
	}

	@Override
	public void onDrawReport(Paint paint, Canvas canvas, Rect rectItem) {
	}
}
