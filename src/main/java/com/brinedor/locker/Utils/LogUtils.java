/*
 * Both logging methods have empty bodies, so every call discards its tag and message.
 */
package com.brinedor.locker.Utils;

public class LogUtils {
	// 日志输出已关闭，不做任何处理
	public static void logInfo(String tag,String msg){
	}
	public static void logError(String tag,String msg){
	}
}
