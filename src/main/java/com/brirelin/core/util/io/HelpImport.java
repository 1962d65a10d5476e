/*
 * Merges a translation CSV into per-language NLS property files. The CSV's first column holds the
 * property key and each further header column names a language. For each language, the existing
 * NLS file is loaded from a location derived from the main-language URL. Each non-placeholder cell
 * then overwrites its key, and every result is stored into a separate "_copy" location next to it.
 * importHelp checks its arguments and builds a fresh instance holding the CSV file, URL and header
 * text, then importHelper runs load, merge and write in that order. A failure for one language is
 * logged or printed and the other languages still go on.
 */
package com.brirelin.core.util.io;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.LinkedLanguageEnhancedProperties;
import com.brirelin.core.util.URLHelper;
import com.brirelin.core.util.csv.CsvReader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

/********************************
 *
 *	Utility to import a help csv file into the help locale based nls files.
 *
 *******************************/
public class HelpImport
{
	/**
	 * Language codes taken from header columns 1..n; entry i belongs to CSV field i+1 of every
	 * record.
	 */
	private String[]	 	_languages = null;
	private File		 	_source = null;
	private URL					_xuiLocationPath = null;
	/**
	 * Passed as the comments argument of store, so it ends up at the top of every written file.
	 */
	private String				_NLSHeader = "";

	/**
	 * Replaced by each importHelp call, so no import state carries over from an earlier run.
	 */
	private static HelpImport instance = null;

	/**
	 * A cell holding exactly this text leaves the loaded value for that key and language as it
	 * was.
	 */
	public static final String CONSTANT_NOT_ASSIGNED = "<n.a.>";

	/****
	 * whole import is implemented inside this function
	 *
	 ****/
	private void importHelper() throws IOException
	{
		if (this._source == null)
			return;

		// The CSV is opened through the URL resolver of BrireLinProperties; no charset is given to
		// the reader, so the platform default applies.
		InputStreamReader in = new InputStreamReader(BrireLinProperties.getInstance().getURLResolver().resolveURL(this._source.toURL()));
		try
		{

		CsvReader csvReader = new CsvReader(in,',');

		/*** Read header ****/
		csvReader.readHeaders();

		/**** extract languages from header ****/

		this._languages = getLanguagesFromHeader(csvReader.getHeaders());

		/***
		 *	Fill languages with language property files
		 *
		 ****/

		Hashtable langProps = getPropteries(this._languages);

		/***
		 *	Now fill all available languages
		 *
		 ****/

		while (csvReader.readRecord())
		{
			String[] fields = csvReader.getValues();
			// Column 0 of every record is the property key shared by all languages.
			String key = fields[0];
			for (int i = 0; i < this._languages.length; i++)
			{
				LinkedLanguageEnhancedProperties aSelectedLangProp = (LinkedLanguageEnhancedProperties)langProps.get(this._languages[i]);
				try
				{
					// A record shorter than the header throws on fields[i+1], which the catch
					// logs. For header "key,de,en" and row "btn.ok,OK,<n.a.>", de gets btn.ok=OK
					// and en keeps its value.
					if (!fields[i+ 1].equals(CONSTANT_NOT_ASSIGNED))
						aSelectedLangProp.put(key, fields[i+1]);
				}
				catch (Exception e)
				{
					LogRegistry.getInstance().log(this.getClass(), "can't import language property! key:" + key + " language:" + this._languages[i]);
				}
			}
		}

		/***** Write all properties back *******/

		serializePropteries(this._languages, langProps);
		}
		finally
		{
			// Closing in finally releases the CSV even when parsing or writing throws.
			in.close();
		}
	}


	/************
	 *
	 *	extract languages from csv header line
	 *
	 ***********/
	private String[] getLanguagesFromHeader(String[] line)
	{
		// Drops the key column. Header "key,de,en" gives {"de","en"}, whose order matches the
		// value columns.
		String[]	result = new String[(line.length - 1)];
		for (int i = 1; i < line.length; i++)
		{
			result[i - 1] = line[i];
		}

		return result;
	}

	/*************
	 *
	 * 	imports the properties from a csv file into copies of the associated nls files.
	 *
	 ***************/
	public static void importHelp(File destination, URL mainLanguageURL, String language, String nlsHeader)  throws java.net.MalformedURLException, IOException
	{
		// A null URL or an empty language makes the call return before anything is read or
		// written.
		if (mainLanguageURL == null)
			return;

		if (language == null || language.equals(""))
			return;

		HelpImport instance = getInstance(destination, mainLanguageURL, language, nlsHeader);

		instance.importHelper();
	}


	/*****
	 *
	 *	Creates a new instance of this service and stores it
	 *
	 *****/
	private static HelpImport getInstance(File source, URL mainLanguageURL, String language, String nlsHeader)
	{
		HelpImport.instance = new HelpImport(source, mainLanguageURL, language, nlsHeader);

		return HelpImport.instance;
	}


	/*****
	 *
	 * Constructor
	 *
	 *****/
	private HelpImport(File destination, URL mainLanguageURL, String language, String nlsHeader)
	{
		inititialize(destination, mainLanguageURL, language, nlsHeader);
	}

	/***
	 *
	 *	initializes the import state
	 *
	 ***/
	private void inititialize(File destination, URL mainLanguageURL, String language, String nlsHeader)
	{
		this._xuiLocationPath = mainLanguageURL;
		this._source = destination;
		this._NLSHeader = nlsHeader;
	}

	/**************
	 *
	 * Loads the language related property files and returns them in a hashtable
	 * keyed by language
	 *
	 **************/
	private Hashtable getPropteries(String[] langs)
	{
		// Every language gets an entry, even if its file can't be opened or parsed. In that case
		// the entry holds whatever was loaded before the failure, so the merge and write still
		// happen for it.
		Hashtable result = new Hashtable();

		for (int i = 0; i < langs.length; i++)
		{
			String aKey = langs[i];

			LinkedLanguageEnhancedProperties aLangProp = new LinkedLanguageEnhancedProperties();
			try
			{
				URL aFile = new URL(URLHelper.createNLSFilePathLocation(this._xuiLocationPath, langs[i]));

				InputStream is = aFile.openStream();
				try
				{
					// The NLS file is decoded with the default file encoding from
					// BrireLinProperties, not the platform default.
					aLangProp.load(new InputStreamReader(is, BrireLinProperties.getDefaultFileEncoding()));
				}
				finally
				{
					is.close();
				}
			}
			catch (Exception e)
			{
				// Load errors go only to standard output, not to the LogRegistry.
				System.out.println(e.getMessage());
			}

			result.put(aKey, aLangProp);

		}

		return result;
	}



	/***
	 *
	 *	sample invocation: [csv file] [main NLS file] [language]; without arguments the sample paths
	 *
	 ***/
	public static void main(String[] args) throws MalformedURLException, IOException
	{
		// Arguments are CSV path, main NLS file and language (default "de"); fixed sample paths
		// stand in when arguments are missing.
		File source = new File(args.length > 0 ? args[0] : "c:\\temp\\sample\\project\\NLS\\GENERAL-SYSTEM.csv");

		File url = new File(args.length > 1 ? args[1] : "c:\\temp\\sample\\project\\NLS\\general_de.nls");

		// Only the CSV is checked here; an unreadable NLS file surfaces later as printed load
		// errors.
		if (!source.isFile())
		{
			System.out.println("Can't find the CSV file " + source);
			return;
		}

		importHelp(source, url.toURL(), args.length > 2 ? args[2] : "de", "nlsHeader" );
	}





	/*****************
	 *
	 * Builds for each locale the URL of a separate copy of the original file
	 *
	 ****************/
	private Hashtable buildLanguageFiles(String[] langs)
	{
		Hashtable	languageFiles = new Hashtable();

		for (int i = 0; i < langs.length; i++)
		{
			String aLang = langs[i];

			URL aFile = null;

			try
			{
				// The write target is the location URLHelper yields for the language code plus
				// "_copy", e.g. "de_copy" instead of "de".
				aFile = new URL(URLHelper.createNLSFilePathLocation(_xuiLocationPath, aLang+ "_copy"));
			}
			catch (MalformedURLException e)
			{
				LogRegistry.getInstance().error(this.getClass(), "Can't create NLSHelpPropertyfile for:" + aLang);
			}


			languageFiles.put(aLang, aFile);
		}

		return languageFiles;

	}


	/***
	 *	Serialize properties back into files!
	 *
	 **/
	private void serializePropteries(String[] languages, Hashtable properties)
	{
		// Loops over languages in Hashtable order, which is unspecified, so files are written in
		// no fixed order.
		Enumeration props = properties.keys();

		Hashtable files = buildLanguageFiles(languages);

		while (props.hasMoreElements())
		{
			String aKey = (String)props.nextElement();

			LinkedLanguageEnhancedProperties aLangProp = (LinkedLanguageEnhancedProperties) properties.get(aKey);

			URL fileURL = (URL)files.get(aKey);

			// The URL's path part is used as a local file path.
			File aDestFile = new File(fileURL.getFile());


			// A file that exists but can't be written is instead stored, under the same name, in a
			// fixed temp directory that is created if missing. Then the loop moves to the next
			// language. A file that doesn't exist yet falls through to the normal write below.
			if (aDestFile.exists() &&  !aDestFile.canWrite())
			{
				LogRegistry.getInstance().error(this.getClass(), "Can't create NLSHelpProperty file for:" + aDestFile.toString() + " file is maybe protected or does not exist!");

				FileWriter fileWriter = null;

					try
					{
						File tempFile = new File("c:\\temp\\" + aDestFile.getName());

						LogRegistry.getInstance().error(this.getClass(), "Write NLSHelpProperty file into:" + tempFile.toString() + "!");

						if (!tempFile.getParentFile().exists())
							tempFile.getParentFile().mkdirs();

						fileWriter  = new FileWriter (tempFile);

						aLangProp.store(fileWriter, this._NLSHeader);

						fileWriter.close();
					}
					catch (IOException e)
					{
						LogRegistry.getInstance().error(this.getClass(), "Can't create NLSHelpProperty file for:" + aDestFile.toString() + "!");
					}

					// Skips the normal write for this language after the fallback attempt.
					continue;
			}

			try
			{
				// createNewFile does nothing if the file exists; the FileOutputStream then
				// truncates it before store writes the merged properties.
				aDestFile.createNewFile();

				FileOutputStream fis = new FileOutputStream(aDestFile);

				aLangProp.store(fis, this._NLSHeader);

				fis.close();

			}
			catch (FileNotFoundException e)
			{
				LogRegistry.getInstance().error(this.getClass(), "Can't find NLSHelpProperty file for:" + aKey);
			}
			catch (IOException e)
			{
				// Errors are logged per language and the loop continues with the rest.
				LogRegistry.getInstance().error(this.getClass(), "Can't create NLSHelpProperty file for:" + aKey);
			}
		}
	}
}
