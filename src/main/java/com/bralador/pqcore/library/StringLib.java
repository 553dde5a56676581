package com.bralador.pqcore.library;

public class StringLib
{
	public static boolean isEmpty(String strValue)
	{
		return strValue == null || strValue.isEmpty();
	}

	/** The designer stores a picture's full path; the file itself lies in the project folder. */
	public static String removePQPath(String strPath)
	{
		return strPath.substring(Math.max(strPath.lastIndexOf('/'), strPath.lastIndexOf('\\')) + 1);
	}
}
