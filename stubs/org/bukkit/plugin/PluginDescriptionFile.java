// Stand-in for the Bukkit API (see README).
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/**
 * Reads the top-level keys of plugin.yml and the names under "commands:".
 */
public class PluginDescriptionFile {

	Map<String, String> values = new HashMap<String, String>();
	public final List<String> commands = new ArrayList<String>();

	/**
	 * Reads plain "key: value" lines rather than YAML, so quoted values keep their quotes, unlike
	 * Bukkit.
	 */
	public PluginDescriptionFile(InputStream in) {
		Scanner sc = new Scanner(in, "UTF-8");
		String section = "";
		while ( sc.hasNextLine() ) {
			String line = sc.nextLine();
			String key = line.trim().split(":")[0];
			if ( !line.startsWith(" ") ) {
				section = key;
				values.put(key, line.substring(line.indexOf(':') + 1).trim());
			}
			else if ( section.equals("commands") && line.matches("  \\S.*") )
				commands.add(key);
		}
		sc.close();
	}

	public String getName() {
		return values.get("name");
	}

	public String getVersion() {
		return values.get("version");
	}

	public String getMain() {
		return values.get("main");
	}

}
