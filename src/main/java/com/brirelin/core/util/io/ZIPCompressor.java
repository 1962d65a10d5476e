/*
 * Writes a ZIP archive to a caller's stream, and separately GZIPs whole streams in memory. Entries
 * nest: addZipEntry puts the name of the innermost open entry, taken from a stack, in front of the
 * new name, so opening "a/" and then "b.txt" yields "a/b.txt"; addZipEntryAbsPath uses the path as
 * given. The byte write methods fill the open entry and update a running CRC32. closeZipEntry
 * stores that CRC on the entry, closes it, resets the CRC and pops the stack. close has to come
 * last to finish the archive.
 */
package com.brirelin.core.util.io;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Stack;
import java.util.zip.CRC32;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZIPCompressor
{
	private ZipOutputStream	_zos				= null;

	private ZipEntry		_currentEntry		= null;

	private CRC32			_currentCRC32		= null;

	/**
	 * Static, so calling setBufferSize on any instance changes the copy buffer of every
	 * ZIPCompressor.
	 */
	private static int		_bufferSize			= 1024;
	
	private static int		_staticBufferSize	= 1024;

	private int				_level				= java.util.zip.Deflater.BEST_COMPRESSION;

	/**
	 * Entries opened and not yet closed, with the innermost on top; its name becomes the prefix
	 * for the next addZipEntry.
	 */
	private Stack			_entryStack			= null;

	public ZIPCompressor(OutputStream outStream)
	{
		this(outStream, java.util.zip.Deflater.BEST_COMPRESSION);
	}

	public ZIPCompressor(OutputStream outStream, int zipLevel)
	{
		_zos = new ZipOutputStream(outStream);
		_zos.setLevel(zipLevel);
		_entryStack = new Stack();
	}

	public void addZipEntry(String id) throws IOException
	{
		_currentEntry = new ZipEntry(getIdFromStack() + id);
		_entryStack.push(_currentEntry);
		_zos.putNextEntry(_currentEntry);
	}

	public void addZipEntryAbsPath(String path) throws IOException
	{
		_currentEntry = new ZipEntry(path);
		_entryStack.push(_currentEntry);
		_zos.putNextEntry(_currentEntry);
	}

	/**
	 * Needs an open entry. With none, either the entry field is null or the stack is empty, and
	 * this call throws.
	 */
	public void closeZipEntry() throws IOException
	{
		_currentEntry.setTime(System.currentTimeMillis());
		_zos.flush();
		_currentEntry.setCrc(getCurrentCRC().getValue());
		_zos.closeEntry();
		// A fresh CRC, so the next entry's checksum starts from zero.
		_currentCRC32 = new CRC32();
		_currentEntry = (ZipEntry) _entryStack.pop();
	}

	public void write(InputStream inStream) throws IOException
	{
		write(inStream, _zos, getCurrentCRC());
	}

	/**
	 * Decodes the input with sourceEncoding and re-encodes it into the entry with the platform
	 * default charset. The writer is only flushed, because closing it would close the zip stream.
	 */
	public void writeConverted(InputStream inputStream, String sourceEncoding) throws IOException
	{
		InputStreamReader in = new InputStreamReader(inputStream, sourceEncoding);
		OutputStreamWriter writer = new OutputStreamWriter(_zos);
		write(writer, in);
	}

	public void write(byte[] toBeCompressed) throws IOException
	{
		write(new ByteArrayInputStream(toBeCompressed), _zos, getCurrentCRC());
	}

	private OutputStreamWriter write(OutputStreamWriter outstream, InputStreamReader in) throws IOException
	{
		char[] buffer = new char[_bufferSize];
		int readCounter = 0;
		while ((readCounter = in.read(buffer)) > -1)
		{
			outstream.write(buffer,0,readCounter);
		}
		outstream.flush();
		return outstream;
	}
	
	/**
	 * Copies until read returns -1, feeding each chunk to both the CRC and the output. The input
	 * is left open for the caller.
	 */
	private OutputStream write(InputStream inStream, OutputStream outstream, CRC32 crc) throws IOException
	{
		byte[] buffer = new byte[_bufferSize];
		int readCounter = 0;
		while ((readCounter = inStream.read(buffer)) > -1)
		{
			crc.update(buffer, 0, readCounter);
			outstream.write(buffer, 0, readCounter);
		}
		outstream.flush();
		return outstream;
	}

	public void setBufferSize(int size)
	{
		_bufferSize = size;
	}

	private CRC32 getCurrentCRC()
	{
		if (_currentCRC32 == null)
		{
			_currentCRC32 = new CRC32();
		}
		return _currentCRC32;
	}

	private void setCurrentCRC(CRC32 crc)
	{
		_currentCRC32 = crc;
	}

	public OutputStream getOutStream()
	{
		return _zos;
	}

	/**
	 * Closing the ZipOutputStream writes the archive's central directory and also closes the
	 * caller's stream.
	 */
	public void close() throws IOException
	{
		_zos.flush();
		_zos.close();

	}

	/**
	 * The name of the innermost open entry, which already holds the names of those around it; empty
	 * when no entry is open.
	 */
	public String getIdFromStack()
	{
		return _entryStack.isEmpty() ? "" : ((ZipEntry) _entryStack.peek()).getName();
	}
	
	/**
	 * Compresses the content of a stream using GZIP. The stream is closed afterwards.
	 * 
	 * @param inStream
	 *            Uncompressed input.
	 * 
	 * @return compressed array of bytes.
	 */
	static public byte[] zip (InputStream inStream ) throws IOException
	{
		int read = 0;
		byte[] data = new byte[_staticBufferSize];
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		
		GZIPOutputStream out = new GZIPOutputStream(bos);
		try
		{

			while((read = inStream.read(data,0,_staticBufferSize)) != -1){
				out.write(data, 0, read);
			}
		
		}
		finally
		{
			// The input is closed first and the GZIP stream second, even if the first close fails.
			// Closing the GZIP stream writes its trailer, so toByteArray has to run after it.
			try
			{
				inStream.close();
			}
			finally
			{
				out.close();
			}
		}
		bos.close();
		
		bos.flush();
		return bos.toByteArray();
	}
	static public byte[] zip (byte[] value ) throws IOException
	{
		return zip(new ByteArrayInputStream(value));
	}
}
