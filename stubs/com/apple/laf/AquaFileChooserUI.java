// Stand-in for Apple's macOS file chooser look (com.apple.laf, part of the macOS JDK only): only its class name is used here.
package com.apple.laf;

import javax.swing.plaf.basic.BasicFileChooserUI;
import javax.swing.JFileChooser;

public class AquaFileChooserUI extends BasicFileChooserUI {

	public AquaFileChooserUI(JFileChooser chooser) {
		super(chooser);
	}
}
