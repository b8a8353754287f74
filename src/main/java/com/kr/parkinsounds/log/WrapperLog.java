/*
 * Static logging entry points that take a message, the calling class and the method name; as
 * shown, each body is empty and isDebug returns false.
 */
package com.kr.parkinsounds.log;

public final class WrapperLog {

	private static String LOG_TAG="PARKINSOUNDS";

	public static void debug(final String msg , final Class<?> clss,final String method){
	}
	public static void info(final String msg, final Class<?> clss,final String method){
	}
	public static void warning(final String msg,final Class<?> clss ,final String method){
	}
	public static void error(final String msg,final Class<?> clss,final String method){
	}

	public static boolean isDebug(){
		return false;
	}

}
