package com.bralador.lib.library;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpLib
{
	/** Posts the form off the main thread, as Android requires, and waits for the answer's body. */
	public static String executeHttpPost(final String strUrl, final String strParam)
	{
		final String[] arrResult = { "" };
		Thread objThread = new Thread(() -> arrResult[0] = post(strUrl, strParam));
		objThread.start();
		try
		{
			objThread.join();
		}
		catch (InterruptedException e)
		{
			return e.toString();
		}
		return arrResult[0];
	}

	private static String post(String strUrl, String strParam)
	{
		try
		{
			HttpURLConnection objConn = (HttpURLConnection) new URL(strUrl).openConnection();
			objConn.setRequestMethod("POST");
			objConn.setDoOutput(true);
			objConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream objOut = objConn.getOutputStream())
			{
				objOut.write(strParam.getBytes(StandardCharsets.UTF_8));
			}
			try (InputStream objIn = objConn.getInputStream())
			{
				return new String(objIn.readAllBytes(), StandardCharsets.UTF_8);
			}
		}
		catch (IOException e)
		{
			return e.toString();
		}
	}
}
