/*
 * Touch states; only the waiting state is declared.
 */
package com.bralador.pqbos.model.status;

public enum TOUCH_STATUS
{
	TOUCH_WAIT
}
