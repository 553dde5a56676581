/*
 * Tests PictureAtom and its view PictureofAtom: attributes by header version, watermark and
 * border, pressed feedback, focus and row selection inside a scroll, per-row images, the property
 * alias table, border drawing on the form, focus moves, layout restore and detaching on destroy.
 * The helpers keep the folder, controller and document of the last activity started, so every
 * assertion after a start() reads that new activity.
 */
package com.bralador.pqbos.topwebatom;

import static com.bralador.pqandroid.Models.picture;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bralador.pqandroid.Models;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.ExtensionScrollAtom;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topwebatom.control.PictureofAtom;
import com.bralador.pqcore.topapp.CVariantX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PictureTest
{
	private File m_objFolder;
	private ActivityController<MapModelActivity> m_objController;
	private LightJDoc m_objDoc;

	/**
	 * Reuses the test's folder, while each call starts a new activity and replaces the document.
	 */
	private void start(String strHeader, String... arrAtom) throws Exception
	{
		m_objFolder = m_objFolder == null ? Models.folder() : m_objFolder;
		m_objController = Models.start(Models.write(m_objFolder, strHeader, arrAtom));
		m_objDoc = Models.doc(m_objController);
	}

	/** A scroll over two rows of PHOTOS holding the picture "photo", and the picture "pic1" beside it. */
	private void startScroll() throws Exception
	{
		// A new folder is needed because the PHOTOS table must exist in chat.db before the
		// activity opens it.
		m_objFolder = Models.folder();
		SQLiteDatabase objDB = SQLiteDatabase.openOrCreateDatabase(new File(m_objFolder, "chat.db"), null);
		objDB.execSQL("CREATE TABLE PHOTOS(photo BLOB)");
		objDB.execSQL("INSERT INTO PHOTOS VALUES (?), (?)", new Object[] { new byte[] { 1 }, new byte[] { 2, 3 } });
		objDB.close();
		// The scroll "list" covers 0,0 to 200,200 and holds one child, "photo". "pic1" sits
		// outside it at top 300, so its box is 10, 300, 110, 400.
		start("__Picture=100", Models.scroll("SELECT photo FROM PHOTOS", picture("photo", 0, "", 1, false)), picture("pic1", 300, "", 1, false));
	}

	private View row(int nRow)
	{
		// The scroll's view has one child per query row, and the first child of each row is that
		// row's picture view.
		return ((ViewGroup) ((ViewGroup) atom("list").getAtomView()).getChildAt(nRow)).getChildAt(0);
	}

	private <T extends Atom> T atom(String strVarName)
	{
		return (T) m_objDoc.getAtomByVarName(strVarName);
	}

	private PictureofAtom view(String strVarName)
	{
		return this.<PictureAtom>atom(strVarName).m_wndImage;
	}

	private static MotionEvent touch(int nAction)
	{
		// Both press and cancel are sent at point 5,5, inside the view.
		return MotionEvent.obtain(0, 0, nAction, 5, 5, 0);
	}

	@Test
	public void loadsItsAttributesAndTheFileSizeFromVersion100() throws Exception
	{
		start("__Picture=100", picture("pic1", 0, "", 0, false));
		PictureAttrib objAttr = (PictureAttrib) m_objDoc.getAtomByVarName("pic1").getAttrib();
		assertEquals("C:\\PQ\\photo.jpg 1 100 80 false 2048", objAttr.getPicturePath() + " " + objAttr.getPictureType() + " "
				+ objAttr.getPictureWidth() + " " + objAttr.getPictureHeight() + " " + objAttr.isM_bReadOnly() + " " + objAttr.getFileSize());

		// Under header version 99 the file size is not read and stays 0, even though the record
		// still carries 2048.
		start("__Picture=99", picture("pic1", 0, "", 0, false));
		assertEquals(0, ((PictureAttrib) m_objDoc.getAtomByVarName("pic1").getAttrib()).getFileSize());
	}

	@Test
	public void showsTheWatermarkAndTheBorder() throws Exception
	{
		m_objFolder = Models.folder();
		// The test expects pic1's path from another machine to resolve to logo.png in the project
		// folder "demo" by its file name alone.
		Files.copy(Paths.get("src/main/res/drawable/alterview_pressed.png"), new File(m_objFolder, "demo/logo.png").toPath());
		start("__Picture=100", picture("pic1", 0, "D:\\design\\logo.png", 1, false), picture("pic2", 100, "none.png", 0, false),
				picture("pic3", 200, "", 0, false), String.format(Models.PICTURE, "pic4", 0, 0, 10, 10, 4, "", 0, false));

		// The child at index 1 is the watermark image, loaded from the copied file.
		assertEquals(8, ((ImageView) view("pic1").getChildAt(1)).getDrawable().getIntrinsicWidth());
		assertTrue(view("pic1").getBackground() instanceof GradientDrawable);
		// Border 0 leaves no background, while border 1 gives pic1 a GradientDrawable.
		assertNull(view("pic2").getBackground());
		// A missing image file or an empty path adds no watermark child.
		assertEquals(1, view("pic2").getChildCount());
		assertEquals(1, view("pic3").getChildCount());
		// pic4 is built straight from the template with 4 in the first attribute number and the
		// box 0,0 to 10,10, and must load as read-only.
		assertTrue(((PictureAttrib) m_objDoc.getAtomByVarName("pic4").getAttrib()).isM_bReadOnly());
	}

	@Test
	public void pressingShowsThePressedBackground() throws Exception
	{
		start("", picture("pic1", 0, "", 0, false));
		view("pic1").dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
		// While pressed, the view's first child shows the pressed drawable; the cancel below
		// clears it again.
		assertEquals(R.drawable.alterview_pressed, shadowOf(view("pic1").getChildAt(0).getBackground()).getCreatedFromResId());
		view("pic1").dispatchTouchEvent(touch(MotionEvent.ACTION_CANCEL));
		assertNull(view("pic1").getChildAt(0).getBackground());
	}

	@Test
	public void aClickFocusesThePictureAndSelectsItsRow() throws Exception
	{
		startScroll();
		// The press leaves pic1's pressed background set, and the long click moves focus to pic1.
		view("pic1").dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
		view("pic1").performLongClick();
		assertSame(atom("pic1"), m_objDoc.getFocusAtom());

		// A click on row 1 moves focus to "photo", selects that row and clears pic1's pressed
		// background.
		row(1).performClick();
		assertSame(atom("photo"), m_objDoc.getFocusAtom());
		assertEquals(1, this.<ExtensionScrollAtom>atom("list").getSelectedRow());
		assertNull(view("pic1").getChildAt(0).getBackground());
	}

	@Test
	public void inAScrollEachRowHasItsViewAndImage() throws Exception
	{
		startScroll();
		PictureAtom objPhoto = atom("photo");
		assertEquals(2, ((ViewGroup) atom("list").getAtomView()).getChildCount());
		assertTrue(row(1) instanceof PictureofAtom);
		// Each row keeps its own bytes: row 1 holds {2, 3}, while pic1 outside the scroll has no
		// image at index 0.
		assertArrayEquals(new byte[] { 2, 3 }, objPhoto.getImageValue(1));
		assertNull(this.<PictureAtom>atom("pic1").getImageValue(0));

		// A call with an empty query keeps the query set by the call before it.
		objPhoto.setValue(new byte[] { 4 }, 1, "SELECT 1");
		objPhoto.setValue(new byte[] { 4 }, 1, "");
		assertEquals("SELECT 1", objPhoto.getScrollQuery());

		// The looper is drained first, so a refresh counts only if it posts new work. pic1 has no
		// image and posts nothing, but "photo" does.
		shadowOf(Looper.getMainLooper()).idle();
		this.<PictureAtom>atom("pic1").refresh();
		assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
		objPhoto.refresh();
		assertFalse(shadowOf(Looper.getMainLooper()).isIdle());
		objPhoto.onDestroyProc();
	}

	@Test
	public void propertiesAndActionsGoThroughTheAliasTable() throws Exception
	{
		start("", picture("pic1", 0, "", 0, false));
		PictureAtom objAtom = atom("pic1");
		CVariantX objValue = new CVariantX("");
		// Each pair of codes reaches one value: setting 1 reads back through 286, 263 through
		// action 4, and 300 through 6. An unknown code such as 99 returns 3.
		assertEquals(0, objAtom.setProperty(1, null, new CVariantX("red")));
		assertEquals(0, objAtom.getProperty(286, null, objValue));
		assertEquals("red", objValue.toStringX());
		objAtom.setProperty(263, null, new CVariantX("blue"));
		assertEquals(0, objAtom.action(4, null, objValue));
		assertEquals("blue", objValue.toStringX());
		objAtom.setProperty(300, null, new CVariantX("on"));
		assertEquals(0, objAtom.getProperty(6, null, objValue));
		assertEquals("on", objValue.toStringX());
		assertEquals(3, objAtom.getProperty(99, null, objValue));
	}

	@Test
	public void theFormDrawsTheBorderOfVisibleTopLevelPictures() throws Exception
	{
		startScroll();
		List<Rect> listRect = new ArrayList<>();
		// The canvas records each rectangle drawn and checks that every border uses stroke width
		// 3.
		Canvas objCanvas = new Canvas()
		{
			@Override
			public void drawRect(Rect rect, Paint paint)
			{
				listRect.add(new Rect(rect));
				assertEquals(3, paint.getStrokeWidth(), 0);
			}
		};
		((ViewGroup) m_objController.get().findViewById(android.R.id.content)).getChildAt(0).draw(objCanvas);
		this.<PictureAtom>atom("photo").drawItem(new Paint(), objCanvas);
		start("", picture("pic1", 0, "", 1, true));
		this.<PictureAtom>atom("pic1").drawItem(new Paint(), objCanvas);
		assertEquals(List.of(new Rect(10, 300, 110, 400)), listRect);
	}

	@Test
	public void movesFocusRestoresLayoutAndDetachesOnDestroy() throws Exception
	{
		start("__Picture=100", picture("pic1", 10, "", 0, false), picture("pic2", 200, "", 0, false));
		PictureAtom objAtom = atom("pic1");
		// Step 1 moves focus forward to pic2, and step -1 moves it back.
		objAtom.moveNextAtom(1);
		assertSame(atom("pic2"), m_objDoc.getFocusAtom());
		this.<PictureAtom>atom("pic2").moveNextAtom(-1);
		assertSame(objAtom, m_objDoc.getFocusAtom());

		objAtom.m_wndImage.setVisibility(View.GONE);
		objAtom.m_wndImage.setLayoutParams(new FrameLayout.LayoutParams(1, 1));
		// restoreLayout makes the view visible again and resets its margins from the model box,
		// top 10.
		objAtom.restoreLayout(objAtom.m_wndImage);
		assertEquals(View.VISIBLE, objAtom.m_wndImage.getVisibility());
		assertEquals(10, ((FrameLayout.LayoutParams) objAtom.m_wndImage.getLayoutParams()).topMargin);

		ColorDrawable objDrawable = new ColorDrawable();
		((ImageView) objAtom.m_wndImage.getChildAt(0)).setImageDrawable(objDrawable);
		// Destroying the activity must clear the drawable's callback, detaching it from the view.
		m_objController.destroy();
		assertNull(objDrawable.getCallback());
	}
}
