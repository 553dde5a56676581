/*
 * Shares one touch status, which stays TOUCH_WAIT without a setter.
 */
package com.bralador.pqbos.model.status;

public class TouchStatus
{
	private static TOUCH_STATUS s_eTouchStatus = TOUCH_STATUS.TOUCH_WAIT;

	public static TOUCH_STATUS getTouchStatus()
	{
		return s_eTouchStatus;
	}
}
