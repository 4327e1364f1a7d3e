// Stand-in for jazzlib (net.sf.jazzlib), which no registry serves: java.util.zip does this work.
package net.sf.jazzlib;

import java.io.OutputStream;

public class ZipOutputStream extends java.util.zip.ZipOutputStream {

	public ZipOutputStream(OutputStream out) {
		super(out);
	}
}
