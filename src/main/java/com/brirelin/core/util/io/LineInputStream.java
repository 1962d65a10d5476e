/*
 * Reads text lines byte by byte from the wrapped stream, ending a line at LF, CR or CR LF. Each
 * byte becomes one char, without charset decoding.
 */
package com.brirelin.core.util.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

public class LineInputStream extends FilterInputStream {
  
  /**
   * Reused across calls and only grows, in 128-char steps.
   */
  private char lineBuffer[];
    
    public LineInputStream(InputStream in) {
	    super(in);
	}
	
	
	/**
	 * Reads until new line. 
	 * 
	 * @see DataInputStream#readLine()
	 */
  public String readLine() throws IOException {
      InputStream inTemp = in;
      char linetemp[] = lineBuffer;
      if (linetemp == null)
          linetemp = lineBuffer = new char[128];
      int room = linetemp.length;
      int charCnt = 0;
      int c;
      while ((c = inTemp.read()) != -1 && c != 10) {
          if(c == 13){
            int next = inTemp.read();
            // A second CR is swallowed too, so "a\r\r\nb" yields "a" then "b".
            if(next == 13)
              next = inTemp.read();
  
            // A byte read ahead that isn't LF is pushed back. The wrapped stream is replaced by a
            // PushbackInputStream once, so later reads see that byte.
            if(next != 10 && next != -1){
              if(!(inTemp instanceof PushbackInputStream)){
                inTemp = this.in = new PushbackInputStream(inTemp);
              }
              ((PushbackInputStream)inTemp).unread(next);
            }
              
            break;
          }
          if (--room < 0){
              linetemp = new char[charCnt + 128];
              room = linetemp.length - charCnt - 1;
              System.arraycopy(lineBuffer, 0, linetemp, 0, charCnt);
              lineBuffer = linetemp;
          }
          linetemp[charCnt++] = (char)c;
      }

      // null only at end of stream with nothing read; a last line without a terminator is still
      // returned.
      if (c == -1 && charCnt == 0)
          return null;
      return String.copyValueOf(linetemp, 0, charCnt);
  }    

}
