/*
 * Prints the message followed by each argument, with no separators, as one line on standard
 * output.
 */
package mirevel.engine.context;

public class Log {
	public static void info(String msg, Object... args) {
		StringBuilder line = new StringBuilder(msg);
		for (Object arg : args) {
			line.append(arg);
		}
		System.out.println(line);
	}

}
