/*
 * Follows a growing file on the console, like tail -f. start prints the settings and launches a
 * thread that first shows the last lines of the file. The thread then polls every delay
 * milliseconds, printing newly appended bytes, or showing the last lines again if the file shrank.
 * Each poll opens and closes the file through init and finish, and init records the current length
 * that the next poll compares against. The setters should be called before start, since run reads
 * their fields.
 */
package com.brirelin.core.util.io;

import java.io.IOException;
import java.io.RandomAccessFile;

/*****
 * Simple JTail command implementation for uses with java.
 * Counts bytes (not chars).
 *****/
public class JTail implements Runnable {

  private String         file_name       ; //file name
  private long           file_length     ; //previous file length 
  /**
   * Byte offsets of line starts found while scanning the tail; sized by setLines.
   */
  private long []        pointers        ; //go to line pointers (squence)
  private int            delay           ; //chek delay
  private int            showed_lines    ; //showed lines 
  private int            chars_per_line  ; //wrap
  private RandomAccessFile raf           ;
  private Thread         thisOne         ;  

  
  /** Creates a new instance of JTail */
  public JTail(String f) throws IOException {
    file_name=f;
    setLines(10);
    setColumns(80);
    setDelay(800);
    // Opening once here makes a missing or unreadable file fail at construction with an
    // IOException.
    init();
    finish();
              
  }
  
  public void start(){
    System.out.println("-------------------------------------\n@parm:");
    System.out.println("      delay: "+delay);
    System.out.println("      lines: "+showed_lines);
    System.out.println("    columns: "+chars_per_line);
    System.out.println("\n-------------------------------------\n");
    thisOne = new Thread(this);
    thisOne.start(); 

  }
  
  public void setLines(int i){
      // Two slots more than requested: setLines(10) gives 12 slots and a 12*80 = 960 byte
      // look-back with default columns.
      showed_lines=i+2;
      pointers = new long[showed_lines];
    
  }
  
    public void setColumns(int i){ 
      chars_per_line=i;

   }
  
  public void setDelay(int i){ 
      delay = i; 
  }
    
  private void init() throws IOException {
      raf    = new RandomAccessFile(file_name,"r");
      file_length= raf.length();
      
  }
  private void finish() throws IOException  { 
        raf.close(); 
  }


  public void run(){
     //Consume console input
      new NewLine().start() ;
      
      //Show the last lines first
      int maxShowedByteCount = showed_lines * chars_per_line;
      long ofl;
      try{
        init();
        seek(maxShowedByteCount);
        readFile();
        finish(); 
  
      }
      catch(IOException ioe){
        ioe.printStackTrace();
      }
      
      //Start the tail
      while(true) {
         //////////Assign old values
          ofl=file_length; 
          try{
              init();
              
              //Compare pointers
              if(ofl>file_length){
                seek(maxShowedByteCount);
              }
              else if(file_length>ofl){
                // A longer file resumes exactly where the previous poll stopped, so only appended
                // bytes print.
                raf.seek(ofl); 
              }
              if(ofl != file_length){
                readFile();
              }
              finish();
              sleep();  
           }
          catch(IOException ioe){
           System.out.println("Error ...... :-/");
           ioe.printStackTrace();
           // Errors don't stop the loop; it waits one delay and tries again, and never ends on its
           // own.
           sleep();
          
          }
        
      }
                  
  }
  /******
   * Pointers are identified by byte offsets.
   * 
   *******/
  private void seek(int chars) throws IOException{
      // Starts chars bytes before the end, or at 0 if the file is shorter. For length 5000 and 960
      // this is 4040, which may fall mid-line.
      raf.seek(chars>=file_length ? 0 : (file_length - chars)) ;
      
      int k = 0;
      do {
          // Fills one slot per line start until full. After that, each further line shifts the
          // array left so pointers[0] moves forward, and the final seek starts printing there.
          if(k<showed_lines){
            pointers[k++] = raf.getFilePointer() ;  
          }else { 
            int m = 0;
            int n = pointers.length - 1;
            while(m < n) {
              pointers[showed_lines - 1] = raf.getFilePointer() ;
              pointers[m] = pointers[++m];
            }
          }
      }while(raf.readLine() != null) ;
      raf.seek(pointers[0]);
  }
  
  private void readFile() throws IOException {
    // bytes are counted, not chars; output wraps after chars_per_line bytes
    int countByteNumber = 0;                      
    int charBuffer;
    while((charBuffer = raf.read()) != -1) {
      countByteNumber++;
      // A line feed resets the column count, so only long lines are wrapped.
      if(charBuffer == 10){   // changes byte number on new line (unix)
        countByteNumber = 0;
      }
      // The byte that reaches chars_per_line is printed with a line break; with 80, the 80th byte
      // of a line ends the output line.
      if(countByteNumber == chars_per_line){
        System.out.println((char)charBuffer);
        countByteNumber = 0;   // changes byte number on new line (internal)    
      }else {
        System.out.print((char)charBuffer);
      }
    }
  }
  
  private void sleep(){
      try{
          // An interrupt only cuts the wait short; nothing else reacts to it.
          Thread.sleep(delay);
      } catch(InterruptedException ie) {
      }
  }
  
  /**
   * Reads console input so typed lines are consumed. This thread ends when the input does.
   */
  private class NewLine extends Thread {
      public void run(){
        for(;;){
          try{
              if(System.in.read() == -1) return;
          }catch(Exception e){}
          
        }
      }
  }
  
  /**
   * @param args the command line arguments
   */
  public static void main(String[] args) throws IOException {
    System.out.println("Jtail @ Example");
    
    // Without arguments, only usage text is printed.
    if(args.length == 0){
      System.out.println("Uso:");
      System.out.println("     java com.brirelin.core.util.io.JTail <file_name> [-t<delay>] [-l<lines>] [-c<columns>]");
      System.out.println("\n\n");
      System.out.println("     file_name: nombre del archivo");
      System.out.println("     delay    : tiempo de espera entre cada chequeo al archivo -tiempo en milisegundos-, default 800ms");
      System.out.println("     lines    : numero de lineas iniciales que se veran al iniciar el comando, default 10 lineas");
      System.out.println("     columns  : numero de columnas que se visualizarn por linea mostrada, default 80 columnas");

    }else {
    
      JTail jtail = new JTail(args[0]);
      // Options after the file name must be glued to their value, e.g. -t500. Unknown options are
      // ignored, and a non-numeric value throws NumberFormatException.
      for(int i=1,h=args.length; i < h; i++){
        if(args[i].startsWith("-t")){
          jtail.setDelay(Integer.parseInt(args[i].substring(2)));
        }else if(args[i].startsWith("-l")){
          jtail.setLines(Integer.parseInt(args[i].substring(2)));
        }else if(args[i].startsWith("-c")){
          jtail.setColumns(Integer.parseInt(args[i].substring(2)));
        }
      }
      jtail.start();
    
    }
  
  }
  
}
