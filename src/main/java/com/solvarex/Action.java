package com.solvarex;

/**
 * 
 * For passing generic actions into views. This is used for button listeners, which encapsulate
 * what to do when the button is pressed but are associated with widgets inflated to be part
 * of a larger activity and potentially reused for different functions, which may change subtly,
 * depending.
 *
 */
interface Action {
	/**
	 * Takes no arguments; anything needed must be captured at construction.
	 */
	public void perform();
}
