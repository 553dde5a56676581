/*
 * Robolectric tests that write a model folder holding a messenger atom, start the map activity on
 * it, and take the messenger view as the last child of the content frame's form. They check the
 * hints and button placement, loading the CHAT table of chat.db in the model folder, and sending
 * through a local push server used as the HTTP proxy. They also check a pushed "parameter" extra,
 * both at start and on a new intent, and the round trip of messageEncode and messageDecode. The
 * folder is kept per test instance, so a second start reads rows written after the first.
 */
package com.bralador.pqbos.topsmartatom.control;

import static com.bralador.pqandroid.Models.messenger;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.widget.FrameLayout;

import com.bralador.pqandroid.Models;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqcore.exception.PQRemoteException;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import pushserver.PushServer;

@RunWith(RobolectricTestRunner.class)
public class MessengerTest
{
	/**
	 * Created on the first start call and reused, so later starts and direct database access in
	 * the same test work on the same files.
	 */
	private File m_objFolder;

	private SmartMessengerofAtom start(String... arrAtom) throws Exception
	{
		m_objFolder = m_objFolder == null ? Models.folder() : m_objFolder;
		return view(Models.start(Models.write(m_objFolder, "__Picture=100", arrAtom)));
	}

	private static SmartMessengerofAtom view(ActivityController<MapModelActivity> objController)
	{
		// The content frame's first child is the model's form, and the messenger is taken as that
		// form's last child.
		FrameLayout objForm = (FrameLayout) ((FrameLayout) objController.get().findViewById(android.R.id.content)).getChildAt(0);
		return (SmartMessengerofAtom) objForm.getChildAt(objForm.getChildCount() - 1);
	}

	@Test
	public void showsSenderReceiverButtonAndConversation() throws Exception
	{
		SmartMessengerofAtom objView = start(messenger("msg1", "010"));
		assertEquals("sender receiver Send Content", objView.senderText.getHint() + " " + objView.receiverText.getHint() + " "
				+ objView.button.getText() + " " + objView.textView.getHint());
		assertEquals(260, ((FrameLayout.LayoutParams) objView.button.getLayoutParams()).topMargin);
	}

	@Test
	public void keepsTheChatTableOnTheLoginDataSource() throws Exception
	{
		SmartMessengerofAtom objView = start(messenger("msg1", "010"));
		SQLiteDatabase objDB = SQLiteDatabase.openOrCreateDatabase(new File(m_objFolder, "chat.db"), null);
		assertEquals(0, objDB.rawQuery("SELECT * FROM CHAT", null).getCount());
		// With no rows in the table, maxNum is 1.
		assertEquals(1, objView.maxNum);

		objDB.execSQL("INSERT INTO CHAT(번호, 내용) VALUES (?, ?), (?, ?)", new Object[] { 4, "hello", 7, "bye" });
		objView = start(messenger("msg1", "010"));
		assertEquals(7, objView.maxNum);
		assertEquals("0 : hello\n1 : bye\n", objView.textView.getText().toString());

		objDB.execSQL("INSERT INTO CHAT(번호, 내용) VALUES (?, ?)", new Object[] { 9, "later" });
		objDB.close();
		// Rereads the table without restarting the activity and so picks up the row numbered 9.
		objView.checkMaxNum();
		assertEquals(9, objView.maxNum);
		// A remote open with these arguments is expected to throw PQRemoteException.
		assertThrows(PQRemoteException.class, () -> DataService.executeOpenX("SELECT 1", "103", 0, "remote", false));
	}

	@Test
	@Config(qualifiers = "ko")
	public void sendsThroughThePushServer() throws Exception
	{
		HttpServer objServer = PushServer.start(0);
		// Plain HTTP is routed through the push server by making it the proxy, so the view's
		// request never leaves the machine.
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", String.valueOf(objServer.getAddress().getPort()));
		PrintStream objOut = System.out;
		ByteArrayOutputStream objPrinted = new ByteArrayOutputStream();
		// Standard output is captured to check what the push server printed.
		System.setOut(new PrintStream(objPrinted, true, "UTF-8"));
		try
		{
			SmartMessengerofAtom objView = start(messenger("msg1", "01012345678"));
			objView.senderText.setText("hi");
			objView.button.performClick();
			// The click returns at once; the answer shows once the push server has given it.
			assertEquals("", objView.textView.getText().toString());
			Models.awaitToasts(1);
			// The receiver 01012345678 reaches the server as 8201012345678, and the payload is the
			// atom name, the separator and the text.
			assertTrue(objPrinted.toString("UTF-8").contains("push to 8201012345678: msg1 <|> hi"));
			assertTrue(objView.textView.getText().toString().endsWith("\nSender : hi"));
			assertEquals("The message was sent.", ShadowToast.getTextOfLatestToast());

			// The receiver is the Input atom pic1, whose value is empty: the server refuses.
			objView = start(Models.picture("pic1", 0, "", 0, false), messenger("msg1", "pic1"));
			objView.button.performClick();
			Models.awaitToasts(2);
			assertEquals("No receivcer was given.", ShadowToast.getTextOfLatestToast());
			assertEquals("", objView.textView.getText().toString());
		}
		finally
		{
			// Runs even when an assertion fails, so later tests get the real standard output and
			// no running server.
			System.setOut(objOut);
			objServer.stop(0);
		}
	}

	@Test
	public void receivesThePushParameter() throws Exception
	{
		ActivityController<MapModelActivity> objController = Models.start(Models.intent(
				Models.write(Models.folder(), "", messenger("msg1", "010"))).putExtra("parameter", "msg1 <|> hello"));
		// The parameter names the atom before the separator and carries the text after it, shown
		// with the label Gender.
		assertTrue(view(objController).textView.getText().toString().endsWith("\nGender : hello"));

		// newIntent hands a second parameter to the running activity, and its text becomes the new
		// last line.
		objController.newIntent(objController.getIntent().putExtra("parameter", "msg1 <|> again"));
		assertTrue(view(objController).textView.getText().toString().endsWith("\nGender : again"));
	}

	@Test
	public void encodesAndDecodesWithAes() throws Exception
	{
		SmartMessengerofAtom objView = start(messenger("msg1", "010"));
		String strCipher = objView.messageEncode("안녕 hello");
		assertEquals("안녕 hello", objView.messageDecode(strCipher));
		assertTrue(!strCipher.contains("hello") && !strCipher.isEmpty());
		// Input that is not valid cipher text decodes to an empty string rather than throwing.
		assertEquals("", objView.messageDecode("AAAA"));
	}
}
