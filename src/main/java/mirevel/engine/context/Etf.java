/*
 * Keeps string values by name in one static map shared by the whole process, so setting a name
 * again replaces its value.
 */
package mirevel.engine.context;

import java.util.HashMap;
import java.util.Map;

public class Etf {
	private static Map values = new HashMap();

	public static void setChildValue(String name, String value) {
		values.put(name, value);
	}

	public static String getChildValue(String name) {
		return (String) values.get(name);
	}

}
