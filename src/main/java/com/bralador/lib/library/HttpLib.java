package com.bralador.lib.library;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpLib
{
	/**
	 * Posts the form and returns the answer's body, or the error's text. It waits for the answer, so
	 * callers run it off the main thread.
	 */
	public static String executeHttpPost(String strUrl, String strParam)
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
