package com.brirelin.core.util.io;

import java.io.File;

/**
 * Swing file filter for one suffix, e.g. new FileFilter("csv", ".csv", true) accepts "a.CSV" and,
 * since directories are accepted, lets the user walk into folders.
 */
public class FileFilter extends javax.swing.filechooser.FileFilter {

	private String _suffix;
	private String _description;
	private boolean _acceptsDirectories;

	public FileFilter(String suffix, String description, boolean acceptsDirectories) {
		_suffix = suffix;
		_description = description;
		_acceptsDirectories = acceptsDirectories;
	}

	public boolean accept(File file) {
		if (file.isDirectory())
			return _acceptsDirectories;
		return file.getName().toLowerCase().endsWith("." + _suffix.toLowerCase());
	}

	public String getDescription() {
		return _description;
	}
}
