/*
 * Static helpers read files, streams, readers and LSInput sources into byte arrays or strings,
 * copy and save data, derive and change file names, extensions and directories, and print the last
 * lines of a file. Many of the read methods go through the write overloads, which copy in chunks
 * of 10000 and flush without closing, and then close the source themselves. An instance holds one
 * open output file: a constructor or openFileEntry opens it, writeIntoFile calls append to it, and
 * closeFileEntry must come last. tail reads a file backwards in byte chunks and hands the gathered
 * bytes to parseLines, which emits the lines newest first.
 */
package com.brirelin.core.util.io;

import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.StringUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.CharArrayReader;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.LineNumberReader;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

import org.w3c.dom.ls.LSInput;

/**
 * FileHelper helper methods for file utilities. NOTE: Not all of the Helpers
 * are implemented for external use !
 * 
 */
public class FileHelper {


    /**
     * Set by openFileEntry to the local path taken from the URL; it stays set for the instance's
     * lifetime.
     */
    private File _openFile = null;

    public static final String PROTOCOL_FILE = "file";
    public static final String ESCPAE_HTML = "HTML";

    /**
     * Opened by openFileEntry and written by every writeIntoFile call; it stays open until
     * closeFileEntry and is null until a file is opened.
     */
    private OutputStream _fileOutStream = null;
    
    
    /**
     * The string is parsed as a URL (MalformedURLException if it is not one) and its path part is
     * opened for writing at once; FileOutputStream truncates an existing file, and a missing
     * parent directory gives FileNotFoundException because no directories are made here.
     */
    public FileHelper(String resourceURL) throws FileNotFoundException ,MalformedURLException {
        this.openFileEntry(new URL(resourceURL));
    }
    

    /**
     * With createDirs true the parent directories are created before the file is opened, so a path
     * under new folders does not fail.
     */
    public FileHelper(String resourceURL , boolean createDirs) throws FileNotFoundException, MalformedURLException {
        this.openFileEntry(new URL(resourceURL) , createDirs);
    }
    public FileHelper(URL resourceURL) throws FileNotFoundException {        
        openFileEntry(resourceURL);
    }
    public FileHelper(URL resourceURL, boolean createDirs) throws FileNotFoundException {        
        openFileEntry(resourceURL, createDirs);
    }
    
    public FileHelper(File file) throws FileNotFoundException, MalformedURLException{
        this.openFileEntry(file.toURL());
    }

    public FileHelper(File file , boolean createDirs) throws FileNotFoundException, MalformedURLException{
        this.openFileEntry(file.toURL() , createDirs);
    }
    /**
     * Opens nothing; openFileEntry has to be called before writeIntoFile or closeFileEntry, since
     * both use the output stream, which is still null.
     */
    public FileHelper() throws FileNotFoundException{}

    /**
     * Serializes the object into the given file. Failures are only logged.
     */
    public static void save(Object myObject, String filename) {        
        // Uses Java serialization, so the object and everything it references must be
        // Serializable; otherwise writeObject throws and the exception is only logged, not passed
        // on, and only when warnings are enabled.
        try {
            OutputStream out = new FileOutputStream(filename);        
            ObjectOutputStream oos = new ObjectOutputStream(out);
            oos.writeObject(myObject);
            oos.close();
            out.close();
        } catch (Exception e) {            
            if(LogRegistry.getInstance().logWarnings()){
                LogRegistry.getInstance().warn(FileHelper.class , new StringBuffer().append("Unble to save object (").append(myObject).append(") fileName: ").append(filename).toString());
                LogRegistry.getInstance().warn(FileHelper.class , new StringBuffer().append(" ---> Reason: ").append(e.getMessage()).toString());
            }
        }
    }
    
    /**
     * Null-safe close that swallows IOException, for cleanup where a failing close must not hide
     * an earlier result.
     */
    public static void closeStream(Closeable s) {
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
            // ignored
            }
        }
    }
   
    /**
     * The name must be a full URL, such as one with the file protocol; a plain path throws
     * MalformedURLException.
     */
    public static byte [] readFile(String filename) throws IOException{        
        URL fileUrl = new URL(filename);
        return readFile(fileUrl);
    }
    
    public static byte [] readFile(File file) throws IOException{
        URL fileUrl = file.toURL();
        return readFile(fileUrl);
    }
    
    /**
     * The stream comes from the URL resolver configured in BrireLinProperties, so any location
     * that resolver supports can be read. write copies everything into memory, and both streams
     * are closed afterward, so the whole file is held as one array.
     */
    public static byte [] readFile(URL fileUrl) throws IOException{
        ByteArrayOutputStream bos = new ByteArrayOutputStream();        
        InputStream in = BrireLinProperties.getInstance().getURLResolver().resolveURL(fileUrl);        
        write(in , bos);
        bos.close();
        in.close();
        return bos.toByteArray();
    }
    
    /**
     * Reads to the end and closes the given stream, so the caller must not use it afterwards.
     */
    public static byte [] read(InputStream in) throws IOException{
        ByteArrayOutputStream bos = new ByteArrayOutputStream();        
        write(in , bos);
        bos.close();
        in.close();
        return bos.toByteArray();
    }
    
    /**
     * Goes through write(Reader, OutputStream), so the characters become bytes in the platform
     * default charset.
     */
    public static byte [] read(Reader in) throws IOException{
        ByteArrayOutputStream bos = new ByteArrayOutputStream();        
        write(in , bos);
        bos.close();
        in.close();
        return bos.toByteArray();
    }
    /**
     * Copies through a StringWriter, so no charset conversion happens, then closes the reader.
     */
    public static String readAsString(Reader in) throws IOException {
        StringWriter sw = new StringWriter();
        FileHelper.write(in, sw);
        in.close();
        return sw.toString();
    }
    /**
     * Cuts at the last dot anywhere in the string, e.g. "archive.tar.gz" becomes "archive.tar"; a
     * name without a dot, or null, comes back unchanged.
     */
    public static String removeFileNameExtension(String fileName) {
        
        if (fileName != null) {            
            if (fileName.lastIndexOf(".") >= 0) {
                fileName = fileName.substring(0, fileName.lastIndexOf("."));
            }
        }
        return fileName;
    }
    

    public static String getFileNameExtension(File file){
        return getFileNameExtension(file, true);
    }
    public static String getFileNameExtension(File file, boolean includeDot) {
        
        String fileName = file.getName();
        return getFileNameExtension(fileName, includeDot);
    }    
    public static String getFileName(String fileName, boolean includeExt) {
        int lastDotIndex = -1;
        if (fileName != null) {            
            if ((lastDotIndex = fileName.lastIndexOf(".")) >= 0) {
                fileName = fileName.substring(0, lastDotIndex);
                return fileName;
            }
        }
        return null;
    }
    
    /**
     * Takes the text from the last dot: for "a.txt" it gives ".txt" with includeDot and "txt"
     * without. It gives null when there is no dot or the name is null; a name ending in a dot
     * gives "." or "".
     */
    public static String getFileNameExtension(String fileName, boolean includeDot) {
        int lastDotIndex = -1;
        if (fileName != null) {            
            if ((lastDotIndex = fileName.lastIndexOf(".")) >= 0) {
                if(!includeDot){
                    lastDotIndex++;
                }
                fileName = fileName.substring(lastDotIndex, fileName.length());
                return fileName;
            }
        }
        return null;
    }    
    /**
     * With a null encoding, the platform default charset decodes the bytes.
     */
    public static String readFileAsString(URL fileUrl) throws IOException{
    	return readFileAsString( fileUrl, null);
    }
    public static String readFileAsString(File file) throws IOException{
        return readFileAsString( file.toURL(),null);
    }
    /**
     * Reads the path part of the URL straight from the local file system, not through the URL
     * resolver. Each line becomes one row split at delim by StringUtil.split, so rows can differ
     * in length; an empty file gives an empty outer array.
     */
    public static String[][] readDelimFile(URL fileUrl , String delim) throws IOException {
        LineNumberReader reader = new LineNumberReader(new FileReader(fileUrl.getFile()));
        String line = null;
        Vector lines = new Vector();
        String [][] result = null;
        while((line = reader.readLine()) != null){
            String[] entries = StringUtil.split(line , delim);
            lines.add(entries);
        }
        result = new String[lines.size()][];
        for(int l=0; l < result.length; l++){
            result[l] = (String[]) lines.get(l);
        }
        return result;
    }
    
    /**
     * All bytes are read first and decoded afterwards, so a multi-byte character is never split at
     * a buffer edge; an unknown encoding name throws UnsupportedEncodingException.
     */
    public static String readFileAsString(URL fileUrl , String encoding) throws IOException{
        ByteArrayOutputStream bos = new ByteArrayOutputStream();        
        InputStream in = BrireLinProperties.getInstance().getURLResolver().resolveURL(fileUrl);        
        write(in , bos);
        bos.close();
        in.close();
        if(encoding != null){
        	return new String(bos.toByteArray(), encoding);
        }else {
        	return new String(bos.toByteArray());
        }
    }
    /**
     * Only the character stream of the input is read; when there is none, the result is "".
     * Reading by readLine turns every line end into "\n" and adds one after the last line, even if
     * the source had none.
     */
    public  static String readFileAsString(LSInput xsdInput) throws IOException{
    	Reader aReader = xsdInput.getCharacterStream();
    	StringBuffer content = new StringBuffer();
    	if(aReader != null){
    		BufferedReader in = new BufferedReader(aReader);
    		String inputLine;
    		while ((inputLine = in.readLine()) != null){
    			content.append(inputLine + "\n");
    		}
    		in.close();
    	}
    	return content.toString();
    }
    /**
     * Keeps the characters exactly as read, line ends included, in chunks of bufferLen; a
     * bufferLen of 0 makes read return 0, so the loop stops at once and the result is empty.
     */
    public  static String readFileAsString(LSInput xsdInput, int bufferLen) throws IOException{
        Reader aReader = xsdInput.getCharacterStream();
        StringBuffer content = new StringBuffer();
        if (aReader != null) {
            BufferedReader in = new BufferedReader(aReader);
            char [] cbuf = new char[bufferLen];
            int cSize;
            while ((cSize = in.read(cbuf)) > 0) {
                content.append(cbuf, 0, cSize);
            }
            in.close();
        }
        return content.toString();
    }
    
    /**
     * Returns an empty reader instead of null so callers can read without a null check.
     */
    public  static Reader getReader(LSInput xsdInput) throws IOException{
        Reader aReader = xsdInput.getCharacterStream();
        if(aReader == null){
        	aReader = new StringReader("");
        }
        return aReader;
    }
    
    /**
     * Same decoding as readFileAsString(URL, String), but for an already open stream, which is
     * closed when done.
     */
    public static String readAsString(InputStream in , String encoding) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();        
        write(in , bos);
        bos.close();
        in.close();
        if(encoding != null){
            return new String(bos.toByteArray(), encoding);
        }else {
            return new String(bos.toByteArray());
        }
    }
    
    /**
     * Copies until read returns -1 and flushes the buffered wrapper so all bytes reach outstream,
     * but neither stream is closed; the caller owns both and must close them.
     */
    public static OutputStream write(InputStream inStream , OutputStream outstream) throws IOException {
        
        BufferedOutputStream bos = new BufferedOutputStream(outstream);
        BufferedInputStream bis = new BufferedInputStream(inStream);
        
        byte[] rgb = new byte[10000];        
        int readCounter = 0;
        while ((readCounter = bis.read(rgb)) > -1) {
            bos.write(rgb,0,readCounter);
        }
        bos.flush();
        return bos;
    }
    public static OutputStream write(InputStream inStream , OutputStream outstream , String srcEncoding) throws IOException {
    	
    	BufferedOutputStream bos = new BufferedOutputStream(outstream);
    	BufferedInputStream bis = new BufferedInputStream(inStream);
    	
    	byte[] rgb = new byte[10000];        
    	int readCounter = 0;
    	while ((readCounter = bis.read(rgb)) > -1) {
    		rgb = new String(rgb, 0, readCounter, srcEncoding).getBytes();
    		bos.write(rgb);
    	}
    	bos.flush();
    	return bos;
    }
    /**
     * The BufferedWriter is flushed rather than closed, so outwriter stays open; writeIntoFile
     * relies on this to keep writing to the same file.
     */
    public static Writer write(Reader inReader , Writer outwriter) throws IOException 
    {        
        BufferedWriter bos = new BufferedWriter(outwriter);
        BufferedReader br = new BufferedReader(inReader);
        char[] rgb = new char[10000];        
        int readCounter = 0;
        while ((readCounter = br.read(rgb)) > -1) {
            bos.write(rgb, 0, readCounter);
        }
        bos.flush();
        return bos;
    }
    /**
     * Collects the whole reader in memory, then writes it as bytes in the platform default
     * charset; outwriter is neither flushed nor closed here.
     */
    public static OutputStream write(Reader inReader , OutputStream outwriter) throws IOException 
    {        
        StringWriter bos = new StringWriter();
        BufferedReader br = new BufferedReader(inReader);
        char[] rgb = new char[10000];        
        int readCounter = 0;
        while ((readCounter = br.read(rgb)) > -1) {
            bos.write(rgb, 0, readCounter);
        }
        bos.flush();
        outwriter.write(bos.toString().getBytes());        
        return outwriter;
    }
    public static void save(StringBuffer buffer , File file, String encoding) throws IOException{
        save(buffer.toString() , file, encoding);
    }
    /**
     * write closes the writer, which also closes the file stream; an IOException is logged when
     * info logging is on and then rethrown.
     */
    public static void save(String buffer , File file, String encoding) throws IOException{                
        try{
            write(buffer , new OutputStreamWriter(new FileOutputStream(file), encoding));
        }catch(IOException e){
            if(LogRegistry.getInstance().logInfos() && BrireLinProperties.LOG_ENABLED){
                LogRegistry.getInstance().info(DOMHelper.class , e.toString());
            }
            throw e;
        }
    }

    /**
     * Closing the BufferedWriter also closes the writer passed in, so the caller gets it back
     * closed.
     */
    public static void write(String buffer , Writer writer) throws IOException{
        writer = new BufferedWriter(writer);
        writer.write(buffer);
        writer.close();
    }
    
    public static boolean fileExist(File file){
        return file.exists();
    }
    /**
     * A null name counts as not existing instead of failing in the File constructor.
     */
    public static boolean fileExist(String file){
        if(file == null){
            return false;
        }
        return fileExist(new File(file));
    }
    public void openFileEntry(URL filename) throws FileNotFoundException {
        this.openFileEntry(filename , false);
    }

    /**
     * Only the URL's path part is used. With createDirs its parent folders are made, not the file
     * itself as a folder, before FileOutputStream creates or truncates the file.
     */
    public void openFileEntry(URL filename , boolean createDirs) throws FileNotFoundException {
        
        _openFile = new File(filename.getFile());
        if(createDirs){                    
            FileHelper.mkdirs(_openFile, false);                   
        }
        _fileOutStream = new FileOutputStream(_openFile);
    }

    /**
     * Must follow openFileEntry; after it the instance cannot write until openFileEntry opens a
     * new stream.
     */
    public void closeFileEntry() throws IOException {
        _fileOutStream.flush();
        _fileOutStream.close();
    }

    /**
     * Returns this so writes can be chained; each call appends after the previous one because the
     * same stream stays open.
     */
    public FileHelper writeIntoFile(InputStream in) throws IOException {
        FileHelper.write(in, _fileOutStream);        
        return this;
    }
    /**
     * The OutputStreamWriter uses the platform default charset; write flushes it, which pushes the
     * text into the file stream.
     */
    public FileHelper writeIntoFile(Reader in) throws IOException {
        FileHelper.write(in, new OutputStreamWriter(_fileOutStream));
        return this;
    }
    public FileHelper writeIntoFile(char [] in) throws IOException {
        FileHelper.write(new CharArrayReader(in), new OutputStreamWriter(_fileOutStream));
        return this;
    }
    /**
     * The data passes through this buffer and another one inside write; the flush in write empties
     * both.
     */
    public FileHelper writeIntoFile(byte [] in) throws IOException {
        BufferedOutputStream bos = new BufferedOutputStream(_fileOutStream);
        ByteArrayInputStream bis = new ByteArrayInputStream(in);
        write(bis , bos);
        return this;
    }

    /**
     * Ends up in writeIntoFile(char[]), so the text is encoded with the platform default charset.
     */
    public FileHelper writeIntoFile(String in) throws IOException {
        writeIntoFile(in.toCharArray());
        return this;
    }
    
    public static void copy(File source, File destination) throws IOException{
        copy(source.toURL() , destination.toURL());
    }
    
    public static void copy(URL source, File destination) throws IOException{
        copy(source , destination.toURL());
    }
    /**
     * The source is opened through the URL resolver, so it need not be local, while the
     * destination is a local path taken from the URL. An IOException is printed to standard error
     * and not thrown, so callers see no failure.
     */
    public static void copy(URL source, URL destination) throws IOException{
        try {
            InputStream sourceIs = null;
            byte[] destArray = null;
            sourceIs = getResourceFromHTTP(source);
            BufferedInputStream bis = new BufferedInputStream(sourceIs);
            DataOutputStream dos = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(new File(destination.getFile()))));
            byte[] rgb = new byte[10000];        
            int readCounter = 0;
            while ((readCounter = bis.read(rgb)) > -1) {
                dos.write(rgb,0,readCounter);
            }
            dos.flush();
            bis.close();
            sourceIs.close();
            dos.close();
       }   
       catch (IOException e) {
           System.err.println(e);
       }
       
    }
    /**
     * Only delegates to the configured URL resolver; nothing here depends on the protocol.
     */
    private static InputStream getResourceFromHTTP(URL url) throws IOException {
        
       InputStream aResourceInputStream = null;
       URL locationURL = url;
       aResourceInputStream = BrireLinProperties.getInstance().getURLResolver().resolveURL(locationURL);
       
            
       return aResourceInputStream;
    }  
    
    /**
     * The argument must be a directory, since listFiles gives null otherwise. The final delete
     * succeeds only once the directory is empty, so with deep false any subfolder keeps it in
     * place.
     */
    public static void deleteDir(File file , boolean deep){
        deleteDir(file.listFiles() , deep);
        file.delete();
    }
    /**
     * With deep, each subfolder is emptied recursively and then removed; without it, only plain
     * files are deleted.
     */
    public static void deleteDir(File [] file, boolean deep) {
        for(int i = 0; i < file.length; i++){
            File f = file[i];
            
            if(deep && f.isDirectory()){
                File [] children  = f.listFiles();
                deleteDir(children , deep);
                f.delete();
            }else if(f.isFile()){
                f.delete();
            }
        }
    }
    
    /**
     * With includingLeaf false only the parent folders are made, for a path that will be a file:
     * "out/logs/a.txt" creates "out/logs". A path without a parent gives true, and File.mkdirs
     * returns false when the folders already exist.
     */
    public static boolean mkdirs(File file, boolean includingLeaf){
        if(includingLeaf){
            return file.mkdirs();
        }
        String parent = file.getParent();
        if(parent != null){
            return new File(parent).mkdirs();            
        }
        return true;
    }
    
    public static File getDirectory(URL fileToOpen) {        
        return getDirectory(new File(fileToOpen.getFile()));
    }

    /**
     * A path that does not exist is not a directory, so its parent is returned.
     */
    public static File getDirectory(File source) {            
        if(source != null){
            if(source.isDirectory()){
                return source;
            }else {
                return source.getParentFile();    
            }
        }
        return null;    
    }
    

    /**
     * Uses 2000-byte chunks; on an IOException the error is logged and an empty string comes back,
     * since nothing is written before the end.
     */
    public static String tail(String fileName  , int lineCount) {
        StringWriter sw = new StringWriter();
        try {
            tail(fileName , lineCount, 2000, sw , null);
        } catch (IOException e) {
            LogRegistry.getInstance().error(FileHelper.class , e); 
        }
        return sw.toString();
    }
    /**
     * A missing file writes nothing; with escapeAs "HTML", in any case, the text is HTML-escaped
     * before writing.
     */
    public static void tail(String fileName  , int lineCount  , PrintWriter writer, String escapeAs) {
        
        try {
        	if(fileExist(fileName)){
        		tail(fileName , lineCount, 2000 , writer, escapeAs);
        	}
		} catch (IOException e) {
			LogRegistry.getInstance().error(FileHelper.class , e);
		}
    }

	// Reads the file backwards in chunks of bufferSize bytes; a lineCount of -1 means no limit.
	public static void tail(String fileName  , int lineCount, int bufferSize, Writer pw, String escapeAs) throws IOException {
		RandomAccessFile raf = new RandomAccessFile(fileName,"r"); //$NON-NLS-N$


        // -1 becomes Integer.MAX_VALUE, so the newline stop never fires and the whole file is
        // read.
        if(lineCount == -1){
            lineCount = Integer.MAX_VALUE;
        }
        byte[] seekbuffer = new byte[bufferSize];
        long raLength = raf.length();
        // Number of full chunks; the loop runs once more to read the head. For a 5000-byte file
        // and 2000-byte chunks it reads 3000-4999, then 1000-2999, then seekPos -1000 reads bytes
        // 0-999.
        long junkSize = raLength / seekbuffer.length;
        int newLines = 0;
        byte[] readBytes = new byte[0];
        long lastSeekPos = -1;
        // A file shorter than one chunk has no full chunk, so its whole length is the head to
        // read.
        if(raLength < seekbuffer.length){
            lastSeekPos = raLength;
        }
        for (long js = 1; js <= (junkSize + 1); js++) {
            long seekPos = raLength - (js * seekbuffer.length); 

            if(seekPos < 0){
                // the head of the file is parsed and written like the chunks after it
                raf.seek(0);        
                raf.read(seekbuffer = new byte[(int)lastSeekPos]);
            }else{
            raf.seek(seekPos);
            
            raf.read(seekbuffer);
            // Remembers where this chunk starts, which is the number of head bytes left for the
            // last pass.
            lastSeekPos = seekPos;
            }
            
            // The chunk goes in front of the bytes read after it, and the lines are split only once
            // all are read, so a line across a chunk edge stays whole.
            byte[] joined = new byte[seekbuffer.length + readBytes.length];
            System.arraycopy(seekbuffer, 0, joined, 0, seekbuffer.length);
            System.arraycopy(readBytes, 0, joined, seekbuffer.length, readBytes.length);
            readBytes = joined;
            // Counts only the new chunk's newlines, so newLines is the total over all bytes read
            // so far.
            for (int b = 0; b < seekbuffer.length; b++) {
                if (seekbuffer[b] == '\n') newLines++;
            }

            // More newlines than lines wanted means the bytes already include the start of the
            // earliest line needed; reaching the head also stops. Only then are the gathered bytes
            // parsed and written, once, and the loop ends.
            if(newLines > lineCount || seekPos < 0){
                StringBuffer sb = new StringBuffer();
                parseLines(readBytes, lineCount, sb);
                if(ESCPAE_HTML.equalsIgnoreCase(escapeAs)){
                	pw.write(StringUtil.escapeHTML(sb.toString())); //$NON-NLS-N$
                }else{
                	pw.write(sb.toString());
                }
                pw.flush();
                break;
            }
        }
        if(raf != null){
        	raf.close();
        }
	}
    
    /**
     * Walks the decoded text from the end and appends each line with its "\n" in front, so lines
     * come out newest first. For "a\nb\nc" the text becomes "a\nb\nc\n" and sb gets "\nc\nb\na".
     * The trailing "\n" counts as a first, empty line, so with rows 2 sb gets "\nc\nb". result[0]
     * holds the lines counted, and result[1] the position where the last line taken begins.
     */
    public static int [] parseLines(byte[] seekbuffer , int rows, StringBuffer sb) throws IOException{
        int r=0;
        // Bytes are decoded with the platform default charset.
        String seekString = new String(seekbuffer);
        // A last line without a line end gets one, so it is neither cut nor counted apart.
        if(seekString.length() > 0 && !seekString.endsWith("\n")) seekString += "\n";
        int [] result = new int[2];
        
        int s;
        int rowEndPos = seekString.length() -1;
        for(s = seekString.length() - 1; s >= 0; s--){
            char c = seekString.charAt(s);
            if(c == '\n'){
                String aLine = seekString.substring(s , rowEndPos);
                sb.append(aLine);
                rowEndPos = s;
                if(++r > rows){
                    result[1] = rowEndPos;
                    result[0] = r;
                    return result;
                }
                
                
            }
        }
        if(s != rowEndPos && s < 0){
            result[1] = rowEndPos;
            // the first line of the text gets its line end in front, like every other line
            sb.append("\n").append(new String(seekbuffer , 0 , rowEndPos));
        }
        result[0] = r;
        return result;
        
    }
    /**
     * Scans the buffer from the end for line ends and appends the text between them newest first,
     * each piece starting with its "\n"; it stops once the count of line ends passes rows, and
     * text before the first "\n" is not added.
     */
    public static StringBuffer tailLines(int rows, StringBuffer seekString) throws IOException{
        int r=0;
        StringBuffer result = new StringBuffer();
        
        int s;
        int rowEndPos = seekString.length() -1;
        for(s = seekString.length() - 1; s >= 0; s--){
            char c = seekString.charAt(s);
            if(c == '\n'){
                String aLine = seekString.substring(s , rowEndPos);
                result.append(aLine);
                rowEndPos = s;
                if(++r > rows){                    
                    return result;
                }
                
                
            }
        }
        if(s != rowEndPos && s < 0){            
            result.append(new String());
        }        
        return result;
        
    }


	public static String getDirectory(String completeFile) {
		return getDirectory(completeFile , true);
	}
	/**
	 * Cuts at the last "/" and, only if there is none, at the last "\\": "dir/file.txt" gives
	 * "dir". With no separator the input comes back when returnFileIfNone is set, otherwise "";
	 * null stays null.
	 */
	public static String getDirectory(String completeFile, boolean returnFileIfNone) {
		if(completeFile != null){
			int sepIDX = completeFile.lastIndexOf("/");
			if(sepIDX != -1){
				completeFile = completeFile.substring(0, sepIDX);
			}else {
				sepIDX = completeFile.lastIndexOf("\\");
				if(sepIDX != -1){
					completeFile = completeFile.substring(0, sepIDX);
				}else{
					if(!returnFileIfNone){
						return "";
					}
				}
			}
		}
		return completeFile;
	}


	/**
	 * File.getName already drops the platform separator; the extra checks also strip at any "/" or
	 * "\\" left in the name.
	 */
	public static String getFileName(File completeFile) {
		String fileName =  completeFile.getName();
		if(fileName != null){
			int sepIDX = fileName.lastIndexOf("/");
			if(sepIDX != -1){
				fileName = fileName.substring(sepIDX  + 1);
			}else {
				sepIDX = fileName.lastIndexOf("\\");
				if(sepIDX != -1){
					fileName = fileName.substring(sepIDX + 1);
				}
			}
		}
		return fileName;
	}
	/**
	 * Replaces from the last occurrence of the current name, e.g. "dir/a.txt" with "b.txt" gives
	 * "dir/b.txt".
	 */
	public static String replaceFileName(String file, String newName){
		String fName = getFileName(file);
		int lIdx = file.lastIndexOf(fName);
		if(lIdx != -1){
			String newPath = file.substring(0 , lIdx);
			return new StringBuffer().append(newPath).append(newName).toString();
		}
		return file;
		
	}
	/**
	 * Splits like getDirectory but keeps the part after the separator; a name without one is
	 * returned as is.
	 */
	public static String getFileName(String fileName) {
		if(fileName != null){
			int sepIDX = fileName.lastIndexOf("/");
			if(sepIDX != -1){
				fileName = fileName.substring(sepIDX  + 1);				
			}else {
				sepIDX = fileName.lastIndexOf("\\");
				if(sepIDX != -1){
					fileName = fileName.substring(sepIDX + 1);
				}
			}
		}
		return fileName;
	}
	
	/**
	 * The extension is given without its dot: "a.txt" with "xml" keeps the dot and gives "a.xml".
	 * A name without a dot gets one added, so "a" becomes "a.xml".
	 */
	public static String replaceFileExtension(String fileName, String extension){
		String ext = getFileNameExtension(fileName, false);
		if(ext != null){
			return new StringBuffer().append(fileName.substring(0, fileName.length() - ext.length())).append(extension).toString();
		}
		return new StringBuffer().append(fileName).append(".").append(extension).toString();
	}

}
