// Stand-in for jazzlib (net.sf.jazzlib), which no registry serves: java.util.zip does this work.
package net.sf.jazzlib;

public class ZipEntry extends java.util.zip.ZipEntry {

	public ZipEntry(String name) {
		super(name);
	}
}
