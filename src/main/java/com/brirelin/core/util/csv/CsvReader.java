package com.brirelin.core.util.csv;

import java.io.IOException;
import java.io.Reader;

/**
 * Reads CSV records (text qualifier '"', doubled quotes as escape; records end at CR, LF or
 * CRLF). The parsing is done by javacsv's reader.
 */
public class CsvReader extends CSV {

	private final com.csvreader.CsvReader _reader;

	public CsvReader(Reader in, char delimiter) {
		_reader = new com.csvreader.CsvReader(in, delimiter);
	}

	/** Reads the first record as the header; false if there is none. */
	public boolean readHeaders() throws IOException {
		return _reader.readHeaders();
	}

	public String[] getHeaders() throws IOException {
		return _reader.getHeaders();
	}

	/** Reads the next record; false at the end of the input. */
	public boolean readRecord() throws IOException {
		return _reader.readRecord();
	}

	/** The fields of the current record, as many as the record has. */
	public String[] getValues() throws IOException {
		return _reader.getValues();
	}
}
