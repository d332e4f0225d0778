/*
 * Declares a single native static method that returns a String.
 */
package com.mx.zenbeno.task.n;

public class MmTool {
	public native static String AESIV();
}
