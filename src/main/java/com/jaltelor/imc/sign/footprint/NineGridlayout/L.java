/*
 * Logging helper over android.util.Log that labels every entry with where it came from. Each
 * public overload passes a level, an optional Throwable and an optional format string with
 * arguments to log. The log method takes the calling class, line and method from the current stack
 * trace. It builds a tag from the thread id, class and line, and a message from the method name
 * and formatted text, then sends both to the matching Log method.
 */
package com.jaltelor.imc.sign.footprint.NineGridlayout;

import android.util.Log;

/**
 * 日志打印工具类
 * 
 */

public final class L {
	/**
	 * Private constructor so the class is only used through its static methods.
	 */
	private L() {
	}
	/**
	 * Verbose日志级别
	 * @param e 异常
	 */
	public static void v(final Throwable e) {
		log(Log.VERBOSE, e, null);
	}
	public static void v(final Object message, Object... args) {
		log(Log.VERBOSE, null, message, args);
	}
	public static void v(final Throwable e, final Object message, Object... args) {
		log(Log.VERBOSE, e, message, args);
	}
	/**
	 * d日志级别
	 * @param e 异常
	 */
	public static void d(final Throwable e) {
		log(Log.DEBUG, e, null);
	}
	public static void d(final Object message, Object... args) {
		log(Log.DEBUG, null, message, args);
	}
	public static void d(final Throwable e,final  Object message, Object... args) {
		log(Log.DEBUG, e, message, args);
	}
	/**
	 * Info日志级别
	 * @param e 异常
	 */
	public static void i(final Throwable e) {
		log(Log.INFO, e, null);
	}
	public static void i( Object message, Object... args) {
		log(Log.INFO, null, message, args);
	}
	public static void i(final Throwable e,final Object message, Object... args) {
		log(Log.INFO, e, message, args);
	}
	/**
	 * Warn日志级别
	 * @param e 异常
	 */
	public static void w(final Throwable e) {
		log(Log.WARN, e, null);
	}
	public static void w( Object message, Object... args) {
		log(Log.WARN, null, message, args);
	}
	public static void w(final Throwable e, final Object message, Object... args) {
		log(Log.WARN, e, message, args);
	}
	/**
	 * Error日志级别
	 * @param e 异常
	 */
	public static void e(final Throwable e) {
		log(Log.ERROR, e, null);
	}
	public static void e(Object message, Object... args) {
		log(Log.ERROR, null, message, args);
	}
	public static void e( Throwable e, Object message, Object... args) {
		log(Log.ERROR, e, message, args);
	}

	/**
	 * Builds the tag and message from the stack, then routes to the Log method for logLevel.
	 */
	private static void log(int logLevel, Throwable e, Object message,
			Object... args) {
		// 例如：tag 为 [线程id]SettingsActivity<123>，内容为 initView(): message
		StackTraceElement[] elements = Thread.currentThread().getStackTrace();
		// Relies on a fixed stack depth that counts the frames of getStackTrace itself, log and
		// the public wrapper. Any extra call layer between the caller and log would shift which
		// frame is reported.
		StackTraceElement caller = elements[4];
		String className = caller.getClassName();
		// Only the part after the last dot is kept, so a nested class keeps its Outer$Inner form.
		className = className.substring(className.lastIndexOf(".") + 1); // 类名
		int lineNumber = caller.getLineNumber(); // 行号
		String methodName = caller.getMethodName(); // 方法名

		StringBuilder builder = new StringBuilder();
		String tag = ("[" + Thread.currentThread().getId() + "]" + className + "<" + lineNumber + ">");
		builder.append(methodName).append("(): ");
		// A null message, as passed by the Throwable-only overloads, leaves just "method(): ".
		if (message != null) {
			try {
				// Without extra arguments, args is an empty array rather than null, so
				// String.format still runs. A message that is not a String, or that holds a format
				// specifier with no argument, throws here and goes to the fallback.
				builder.append(args == null ? message.toString() : String.format((String) message, args));
			} catch (Exception ex) {
				// The fallback logs the raw message after a fixed prefix and prints the formatting
				// error to standard error.
				builder.append("日志格式化异常：").append(message.toString());
				ex.printStackTrace();
			}
		}
		// A level other than these five matches no case, and nothing is logged.
		switch (logLevel) {
		case Log.VERBOSE:
			if (e != null) {
				Log.v(tag, builder.toString(), e);
			} else {
				Log.v(tag, builder.toString());
			}
			break;
		case Log.DEBUG:
			if (e != null) {
				Log.d(tag, builder.toString(), e);
			} else {
				Log.d(tag, builder.toString());
			}
			break;
		case Log.INFO:
			if (e != null) {
				Log.i(tag, builder.toString(), e);
			} else {
				Log.i(tag, builder.toString());
			}
			break;
		case Log.WARN:
			if (e != null) {
				Log.w(tag, builder.toString(), e);
			} else {
				Log.w(tag, builder.toString());
			}
			break;
		case Log.ERROR:
			if (e != null) {
				Log.e(tag, builder.toString(), e);
			} else {
				Log.e(tag, builder.toString());
			}
			break;
		}
	}
}
