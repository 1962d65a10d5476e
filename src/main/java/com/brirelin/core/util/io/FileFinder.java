/*
 * Collects files under a start directory whose names end with one of the given suffixes, ignoring
 * case. The constructor does the whole walk with an explicit stack of directories instead of
 * recursion, so the list is complete when construction returns. getFiles and print then only read
 * that list, in the order files were found.
 */
package com.brirelin.core.util.io;

import java.io.File;
import java.util.Stack;
import java.util.Vector;

/**
 * Class FileFinder
 *
 * Walks a directory tree and returns a (potentially filtered) list
 * of files.
 */
public class FileFinder { 
  // getFiles() hands out this vector itself; changes made by callers affect this object!
  private Vector _files = new Vector(); 

  public Vector getFiles() {
    return _files;
  }

  public static void main( String[]args ) {
    String[] suffix = { ".gif", ".jpg", ".tif" };
    String userDir = System.getProperty( "user.dir");
    String path = new File( userDir).getParent();
    System.out.println( "Looking in path:" + path);
    FileFinder ff = new FileFinder( path, suffix );
    ff.print();
  }
  
  
  public void print() {
    int noFiles = _files.size();
    if (noFiles == 0) {
      System.out.println( "No _files found.");
      return;	
    }
    System.out.print( "Found " + noFiles + " file");
    if (noFiles != 1) {
      System.out.println( "s.");
    } else {
      System.out.println( ".");
    }

    for (int i = 0; i < noFiles; i++) {
      String path = ((File)_files.elementAt(i)).getAbsolutePath();
      System.out.println( path);
    }
  }

  /**
   * A start path that is not a directory leaves the list empty.
   */
  public FileFinder (String start, String[] extensions) {
    Stack dirs = new Stack();
    
    File startdir = new File( start);
    if (startdir.isDirectory()) {
      dirs.push( new File(start));
    }

    // Popping the most recently pushed directory makes the walk depth-first.
    while (dirs.size() > 0) {
      File dirFiles = (File) dirs.pop();
      // list returns the names of files AND directories
      String[] s = dirFiles.list();
      // list() gives null when the directory cannot be read; such a directory is skipped.
      if (s == null) continue;
      for (int i = 0; i < s.length; i++) {
        File file = new File( dirFiles.getAbsolutePath()+File.separator+s[i]);
        if (file.isDirectory()) {
          dirs.push( file);
        } else {
          if (match( s[i], extensions)) {
            _files.addElement( file);
          }
        }
      }
    } 
  } 

  // Match a string against multiple suffixes
  private static boolean match (String s1, String[] suffixes) {
    for (int i=0; i < suffixes.length; i++) {
      // The length check keeps the substring start from going negative; for example "a.GIF"
      // matches ".gif" because the comparison ignores case.
      if (s1.length() >=  suffixes[i].length() && 
              s1.substring(s1.length() - suffixes[i].length(), s1.length()).equalsIgnoreCase( suffixes[i])) {
        return true;	
      }
    } 
    return false;
  } 
}
