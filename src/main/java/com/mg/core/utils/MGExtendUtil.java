/*
 * Loads the native mgextend library when the class is first used, then forwards encode and decode
 * to its native methods.
 */
package com.mg.core.utils;

public class MGExtendUtil {
	
	static{
		System.loadLibrary("mgextend");
	}
	
	public native static String encodeKey(String text);
	
	public native static String decodeKey(String text);
	
	public static String encode(String text){
		return encodeKey(text);
	}
	
	public static String decode(String text){
		return decodeKey(text);
	}

}
