package com.mt.mtframework;

/**
 * A piece of work handed to MtThread; callers implement it as an anonymous class.
 */
public interface VoidFunction {

	/**
	 * Takes and returns nothing, so results reach the UI function through state both functions
	 * share.
	 */
	public void Function();
}
