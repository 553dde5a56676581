package com.bralador.lib.library;

public class FileLib
{
	/** The folder of the model file, set when the model opens. */
	public static String s_strBasePath = ".";

	/** A project's files lie in a folder named after it, beside the model file. */
	public static String getProjectPath(String strProjectName)
	{
		return s_strBasePath + "/" + strProjectName;
	}
}
