/*
 * Tells whether the device's default locale language is Korean or Japanese, through one shared
 * instance made when the class loads.
 */
package com.bralador.pqandroid.environment;

import java.util.Locale;

public class LocaleManager
{
	private static final LocaleManager s_objInstance = new LocaleManager();

	public static LocaleManager getInstance()
	{
		return s_objInstance;
	}

	public boolean isKorean()
	{
		return Locale.KOREAN.getLanguage().equals(Locale.getDefault().getLanguage());
	}

	public boolean isJapaness()
	{
		return Locale.JAPANESE.getLanguage().equals(Locale.getDefault().getLanguage());
	}
}
