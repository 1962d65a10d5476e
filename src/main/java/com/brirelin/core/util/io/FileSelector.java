/*
 * Shows open or save dialogs through one lazily created JFileChooser, keeps the files approved in
 * the last dialog, and stores the first approved file in the shared properties so the next dialog
 * starts from it. Each show method sets up the chooser, stores the dialog's return value in
 * _action, then passes the chooser and that value to _aAction if one is set, otherwise to its own
 * handleSelection. handleSelection fills _selection and _hasSelectionChanged, which the getters
 * read afterwards. Filters and the start location can be set before a dialog is shown, because
 * they act on the same chooser instance.
 */
package com.brirelin.core.util.io;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.util.BrireLinProperties;

import java.awt.Color;
import java.awt.Component;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JFileChooser;

/**
 * A simple file selector
 **/
public class FileSelector implements FileChooseAction {

	/**
	 * Used as the dialog title by both show methods.
	 */
	private String _title = "";
	private FileChooseAction _aAction = null;
	
	/**
	 * Return value of the last dialog; it reads APPROVE_OPTION before any dialog has been shown.
	 */
	public int _action = JFileChooser.APPROVE_OPTION;
	public int _selectionMode = JFileChooser.FILES_AND_DIRECTORIES;	
	
	private JFileChooser _fileChooser = null;
	/**
	 * Stays null until a dialog is approved; a cancel or error keeps the previous selection.
	 */
	public File[] _selection = null;

	private Color _backgroundColor = null;

	/**
	 * True only after an approval whose first file could be stored as a URL; a cancel or error
	 * resets it to false.
	 */
	private boolean _hasSelectionChanged = false;

	public FileSelector(String title,int selectionMode){
		_title = title;
		_selectionMode = selectionMode;
	}
	
	public FileSelector(String title){
		this(title,JFileChooser.FILES_AND_DIRECTORIES);
	}	
	
	public File[] getSelectedFiles(){
		return _selection;
	}	
	
	/**
	 * Returns the first file of the last approved selection, or null if there is none.
	 */
	public File getSelectedFile(){
		if(_selection!=null && _selection.length>0)
			return _selection[0];
		else
			return null;
	}
	
	public URL getSelectedURL(){
		if(_selection!=null && _selection.length>0)
			try {
				return _selection[0].toURL();
			} catch (MalformedURLException e) {
				LogRegistry.getInstance().error(getClass(),e);
				return null;
			}
		else
			return null;		
	}	

	/**
	 * Returns one URL per selected file, in the same order; if a conversion fails, null is left at
	 * that index. Returns null if nothing has been selected yet.
	 */
	public URL[] getSelectedURLs(){
		URL[] urls = null;
		if(_selection!=null){
			urls = new  URL[_selection.length];
			for (int i = 0; i < _selection.length; i++) {
				try {
					urls[i] = _selection[i].toURL();
				} catch (MalformedURLException e) {
					LogRegistry.getInstance().error(getClass(),e);
				}
			}
		}
		return urls;
	}	
	
	/**
	 * For a directory, the chooser opens inside it with an empty name preset; for a file, that
	 * file is preselected and the chooser moves to its parent folder. A null argument changes
	 * nothing.
	 */
	public void setRootDir(File rootDir){
		if(rootDir != null) {
			if(rootDir.isDirectory()) {
				getFileChooser().setCurrentDirectory(rootDir);
				getFileChooser().setSelectedFile(new File(""));
	
			} else {
				getFileChooser().setSelectedFile(rootDir);
			}
		}
	}

	public void setRootDir(String rootDir){
		setRootDir(new File(rootDir));
	}	
	
	/**
	 * Created on first use and reused afterwards, so filters, the start location and the previous
	 * selection carry over between dialogs.
	 */
	private JFileChooser getFileChooser(){
		if(_fileChooser == null){
			_fileChooser = new JFileChooser();
		}
		return _fileChooser;
	}
	
	/**
	 * Save Dialog
	 */
	public void showSaveDialog(Component comp){
		JFileChooser chooser = getFileChooser();
		if(getBackgroundColor()!=null) {
			chooser.setBackground(getBackgroundColor());
		}
		
		// The remembered folder is used only when nothing is preselected, so a file set through
		// setRootDir takes precedence for saving.
		if(_fileChooser.getSelectedFile() == null && BrireLinProperties.getInstance().getLastOpenedFolder() != null) {
			setRootDir(BrireLinProperties.getInstance().getLastOpenedFolder().getFile());
		}	
		
		chooser.setDialogType(JFileChooser.SAVE_DIALOG);
		chooser.setDialogTitle(_title);
		_action = chooser.showSaveDialog(comp);
		
		if(_aAction ==null){
			handleSelection(chooser,_action);
		}
		else{
			_aAction.handleSelection(chooser,_action);
		}		
		
	}
	
	/**
	 * Open Dialog
	 */
	public void showOpenDialog(Component comp){
		JFileChooser chooser = getFileChooser();
		if(getBackgroundColor()!=null){
			chooser.setBackground(getBackgroundColor());	
		}
		
		// Unlike the save dialog, the open dialog always moves to the remembered location and then
		// sets it again as the current directory.
		if(BrireLinProperties.getInstance().getLastOpenedFolder() != null) {
			setRootDir(BrireLinProperties.getInstance().getLastOpenedFolder().getFile());
			_fileChooser.setCurrentDirectory(new File(BrireLinProperties.getInstance().getLastOpenedFolder().getFile()));
		}
		
		chooser.setDialogType(JFileChooser.OPEN_DIALOG);
		chooser.setDialogTitle(_title);
		// The selection mode is applied only to open dialogs.
		chooser.setFileSelectionMode(_selectionMode);
		
		_action = chooser.showOpenDialog(comp);
			

		if(_aAction ==null){
			handleSelection(chooser,_action);
		}
		else{
			_aAction.handleSelection(chooser,_action);
		}
	}	
	
	public boolean hasSelectionChanged(){
		return _hasSelectionChanged;
	}
	
	/**
	 * Handles the file selection internally
	 */
	public void handleSelection(JFileChooser chooser,int takenAction){
		
			if(takenAction == JFileChooser.CANCEL_OPTION){// Cancel aborts an open file selection
				this._hasSelectionChanged = false;
			}
			else if(takenAction == JFileChooser.APPROVE_OPTION){// OK was pressed
				if(chooser.getSelectedFile() != null){//Is there a file selected?
					
					_selection = new File[1];
					_selection[0] = chooser.getSelectedFile();
					// If the current filter rejects the chosen file, the filter's description text
					// is appended to its path.
					if(!this.getFileChooser().getFileFilter().accept(_selection[0]))
						_selection[0]= new File(_selection[0].getPath() +this.getFileChooser().getFileFilter().getDescription());
				}else{// multiple selection
					// Used when no single file is set; an empty result skips the remembering step
					// below.
					_selection = chooser.getSelectedFiles();
				}
				
				if(_selection.length>0){
					// Remember the last opened folder				
					try {
						// Stores a file URL rather than a directory; on the next dialog,
						// setRootDir then preselects that file.
						BrireLinProperties.getInstance().setLastOpenedFolder(_selection[0].toURL());
						_hasSelectionChanged = true;
					} catch (MalformedURLException e) {
						// ignore
					}
				}
			}
		else if(takenAction ==JFileChooser.ERROR_OPTION){
			this._hasSelectionChanged = false;			
		}
	}

	/**
	 * The file filter must have this semantic
	 * file.filter
	 * would be the filter that add to the files
	 * anotherfile.filter
	 * 
	 * <code>
	 * 			resourceSelector.addFileFilter("xuicsv","return xui model definition",false);
	 *			resourceSelector.addFileFilter("xuicsv","language grid properties",true);
	 *			resourceSelector.addFileFilter("gif","gif resource file",false);
	 *			resourceSelector.addFileFilter("qml","qml basic model definition",false);
	 *			resourceSelector.addFileFilter("paf","paf appjar compressed ui module",true);
	 * </code>
	 */
	public void addFileFilter(FileFilter filter){
		 getFileChooser().addChoosableFileFilter(filter);
	}

	public void addFileFilter(String suffix,String description,boolean acceptsDirectories){
		getFileChooser().addChoosableFileFilter(new FileFilter(suffix,description,acceptsDirectories));
	}
	
	public javax.swing.filechooser.FileFilter[] getFileFilter(){
		return getFileChooser().getChoosableFileFilters();
	}

	/**
	 * Only adds the filter to the choosable list, as addFileFilter does.
	 */
	public void setCurrentFileFilter(String suffix,String description,boolean acceptsDirectories){
		getFileChooser().addChoosableFileFilter(new FileFilter(suffix,description,acceptsDirectories));
	}
	
	public void setCurrentFileFilter(FileFilter filter){
		getFileChooser().addChoosableFileFilter(filter);
	}	
	
	public void removeFileFilter(FileFilter filter){
		getFileChooser().removeChoosableFileFilter(filter);
	}
	/**
	 * Use this call to override the default color settings
	 */
	public void setBackgroundColor(Color color){
		// Applied to the chooser at the next show call; null leaves the chooser's current
		// background unchanged.
		_backgroundColor = color;
	}
	
	public Color getBackgroundColor(){
		return _backgroundColor;
	}
}
