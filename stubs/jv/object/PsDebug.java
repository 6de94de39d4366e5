// Stand-in for the host's class jv.object.PsDebug: prints messages, warnings and errors.
package jv.object;

public class PsDebug {
	public static void message(String msg) {
		System.out.println(msg);
	}
	public static void warning(String msg) {
		System.err.println("Warning: " + msg);
	}
	public static void error(String msg, Object source) {
		System.err.println("Error: " + msg + " (" + source + ")");
	}
}
