// Stand-in for the commercial MoreOEM mail engine's config reader, which no registry serves: reads and writes the engine's key=value .cfg file.
package MoreOEM.lib;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * One .cfg file of the mail engine: lines of key=value; blank lines and lines starting with # or ;
 * are kept as they are on save.
 */
public class SMConfig {

	private File file;
	private final List<String> lines = new ArrayList<String>();

	public void open(String path) throws Exception {
		File f = new File(path);
		if (!f.isFile()) {
			throw new FileNotFoundException(path);
		}
		List<String> read = new ArrayList<String>();
		BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8));
		try {
			String line;
			while ((line = in.readLine()) != null) {
				read.add(line);
			}
		} finally {
			in.close();
		}
		file = f;
		lines.clear();
		lines.addAll(read);
	}

	/** The value of key, or def when the file has no such key. */
	public String getValue(String key, String def) {
		int i = indexOf(key);
		if (i < 0) {
			return def;
		}
		String line = lines.get(i);
		return line.substring(line.indexOf('=') + 1).trim();
	}

	/** Replaces the value of key; a missing key is appended only when add is true. */
	public void setValue(String key, String value, boolean add) {
		String line = key + "=" + (value == null ? "" : value);
		int i = indexOf(key);
		if (i >= 0) {
			lines.set(i, line);
		} else if (add) {
			lines.add(line);
		}
	}

	public void save() throws Exception {
		if (file == null) {
			throw new IllegalStateException("no cfg file opened");
		}
		BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8));
		try {
			for (String line : lines) {
				out.write(line);
				out.newLine();
			}
		} finally {
			out.close();
		}
	}

	private int indexOf(String key) {
		for (int i = 0; i < lines.size(); i++) {
			String line = lines.get(i).trim();
			if (line.length() == 0 || line.startsWith("#") || line.startsWith(";")) {
				continue;
			}
			int eq = line.indexOf('=');
			if (eq > 0 && line.substring(0, eq).trim().equals(key)) {
				return i;
			}
		}
		return -1;
	}
}
