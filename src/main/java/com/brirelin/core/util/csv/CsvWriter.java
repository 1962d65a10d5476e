package com.brirelin.core.util.csv;

import java.io.IOException;
import java.io.Writer;
import java.nio.charset.Charset;

/**
 * Writes CSV records; fields are quoted where needed and a null field is written empty. The
 * writing is done by javacsv's writer, which writes through to the given Writer.
 */
public class CsvWriter extends CSV {

	private final com.csvreader.CsvWriter _writer;

	public CsvWriter(Writer out, char delimiter) {
		_writer = new com.csvreader.CsvWriter(out, delimiter);
	}

	/** A comma separated file in ISO-8859-1. */
	public CsvWriter(String fileName) {
		this.fileName = fileName;
		this.charset = Charset.forName("ISO-8859-1");
		_writer = new com.csvreader.CsvWriter(fileName, ',', charset);
	}

	/** Writes the values as given: leading and trailing spaces are kept (inside qualifiers). */
	public void writeRecord(String[] values) throws IOException {
		_writer.writeRecord(values, true);
	}

	/** 1 = a qualifier inside a field is doubled, 2 = it is escaped by a backslash. */
	public void setEscapeMode(int escapeMode) {
		_writer.setEscapeMode(escapeMode);
	}

	public void setTextQualifier(char textQualifier) {
		_writer.setTextQualifier(textQualifier);
	}

	public void setUseTextQualifier(boolean useTextQualifier) {
		_writer.setUseTextQualifier(useTextQualifier);
	}

	public void setForceQualifier(boolean forceQualifier) {
		_writer.setForceQualifier(forceQualifier);
	}

	public void close() {
		_writer.close();
		closed = true;
	}
}
