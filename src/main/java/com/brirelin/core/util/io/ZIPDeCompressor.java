/*
 * Reads a ZIP archive from a caller's stream, and separately un-GZIPs byte arrays in memory.
 * getZipEntry or getFirstZipEntry moves the stream forward to an entry. The write methods then
 * copy that entry's bytes, up to its end, into a stream, a writer or a new byte array. Entries can
 * only be reached in stream order.
 */
package com.brirelin.core.util.io;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.zip.CRC32;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZIPDeCompressor
{
	private ZipInputStream	_zis				= null;

	private ZipEntry		_currentEntry		= null;

	private CRC32			_currentCRC32		= null;

	/**
	 * Set per instance, unlike the static buffer size that unzip uses.
	 */
	private int				_bufferSize			= 1024;

	private static int		_staticBufferSize	= 1024;

	public ZIPDeCompressor(InputStream inStream)
	{
		_zis = new ZipInputStream(inStream);
	}

	/**
	 * Skips forward entry by entry until a name matches exactly. Entries already passed cannot be
	 * found again, and reaching the end throws an IOException.
	 */
	public void getZipEntry(String id) throws IOException
	{
		ZipEntry aEntry = null;
		while ((aEntry = _zis.getNextEntry()) != null)
		{
			if (aEntry.getName().equals(id))
			{
				return;
			}
		}
		throw new IOException("ZipEntry for: " + id + "not found!");
	}
	
	/**
	 * Returns whichever entry comes next, not necessarily the archive's first. It returns null
	 * both at the end of the archive and when reading fails.
	 */
	public ZipEntry getFirstZipEntry()
	{
		ZipEntry aEntry = null;
		try
		{
			if ((aEntry = _zis.getNextEntry()) == null)
			{
				return null;
			}
		}
		catch (IOException e)
		{
			return null;
		}
		return aEntry;
	}


	public void write(OutputStream outStream) throws IOException
	{
		write(outStream, _zis);
	}

	/**
	 * Decodes the entry with sourceEncoding. The caller's writer decides the output encoding and
	 * is flushed, not closed.
	 */
	public void writeConverted(OutputStreamWriter outStream, String sourceEncoding) throws IOException
	{
		InputStreamReader in = new InputStreamReader(_zis, sourceEncoding);
		write(outStream, in);
	}

	public ByteArrayOutputStream write() throws IOException
	{
		ByteArrayOutputStream resultStream = new ByteArrayOutputStream();
		write(resultStream);
		return resultStream;
	}



	private OutputStream write(OutputStream outstream, InputStream inStream) throws IOException
	{
		byte[] buffer = new byte[_bufferSize];
		int readCounter = 0;
		while ((readCounter = inStream.read(buffer)) > -1)
		{
			outstream.write(buffer, 0, readCounter);
		}
		outstream.flush();
		return outstream;
	}

	private OutputStreamWriter write(OutputStreamWriter outstream, InputStreamReader in) throws IOException
	{
		char[] buffer = new char[_bufferSize];
		int readCounter = 0;
		while ((readCounter = in.read(buffer)) > -1)
		{
			outstream.write(buffer, 0, readCounter);
		}
		outstream.flush();
		return outstream;
	}

	public void setBufferSize(int size)
	{
		_bufferSize = size;
	}

	public void close() throws IOException
	{
		_zis.close();
	}

	public ZipInputStream getInputStream()
	{
		return _zis;
	}

	/**
	 * Reads all of the GZIP data into memory. The finally block closes the GZIP stream whether the
	 * loop finishes or a read throws.
	 */
	static public byte[] unzip(byte[] value) throws IOException
	{
		ByteArrayInputStream byteIn = new ByteArrayInputStream(value);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		GZIPInputStream zipIn = new GZIPInputStream(byteIn);
		try
		{
			byte[] buffer = new byte[_staticBufferSize];
			int readCounter = 0;
			while ((readCounter = zipIn.read(buffer)) > -1)
			{
				bos.write(buffer, 0, readCounter);
			}
			bos.flush();
			return bos.toByteArray();
		}
		finally
		{
			zipIn.close();
		}
	}
}
