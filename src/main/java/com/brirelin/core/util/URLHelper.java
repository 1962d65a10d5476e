/*
 * Static helpers that turn strings, files and classpath entries into URLs and URIs, build sibling
 * file names (language .nls files, .xui, .xsd, .xml, .dbm, .jax) from a form's URL, compute
 * relative and canonical paths, and send simple HTTP POST requests. Many lookups go through
 * getUserURL. It tries the text as an absolute URL, then as an existing file, then through
 * getInternalURL (classpath, then working directory), and only then resolves it against a base
 * URL, which the configured URL base replaces when one is set. Existence checks ask the
 * URLResolver from BrireLinProperties, and whether it throws decides the fallbacks. The only
 * mutable shared state is the schema URL cached by getXUIXsdURL, and doSend returns a connection
 * whose response the caller still has to read, for example with readResponse.
 */
package com.brirelin.core.util;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.util.io.FileHelper;
import com.brirelin.core.xpath.XPNode;
import com.brirelin.core.xpath.XPathError;
import com.brirelin.core.xpath.XPathNodeExtractor;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class URLHelper {

    /**
     * Separator searched by getParentURL to cut off the last path segment.
     */
    public static final String URL_SEPARATOR = "/";

    public static final String CONFIG_DIRECTORY = "config";

    public static final String EXAMPLES_DIRECTORY = "examples";

    /**
     * Marker searched by extractSessionId; its length of 11 is skipped to reach the id itself.
     */
    private static final String JSESSIONID = "jsessionid=";

    /**
     * Cache for getXUIXsdURL. It is public and static, so setting it back to null makes the next
     * call look the schema up again.
     */
    public static URL _xuiXsdURL = null;

    ///////////////////////////
    //  get XUI Schema URL
    ///////////////////////////
    public static URL getXUIXsdURL() {
        // The lookup runs only while the cache is null. If the classpath has no "xui.xsd" either,
        // the cache stays null and the next call searches again.
        if (_xuiXsdURL == null) {
            String xuiXSDName = BrireLinProperties.getInstance().getXuiXsdPath();
            if (xuiXSDName != null) {
                _xuiXsdURL = getUserURL(null, xuiXSDName);
                // A configured path that resolves but does not exist is not kept: the cache is
                // overwritten by the classpath resource below.
                if (doesUrlExist(_xuiXsdURL)) {
                    return _xuiXsdURL;
                }
            }
            _xuiXsdURL = URLHelper.class.getClassLoader().getResource("xui.xsd");
        }
        return _xuiXsdURL;
    }

    ////////////////////////////
    //  Conversion methods
    ////////////////////////////
    public static URI getUri(String path) throws URISyntaxException {
        // Spaces become "%20" and backslashes become slashes, so Windows-style paths with blanks
        // still parse. For example "a b\\x.xui" becomes "a%20b/x.xui".
        path = TextTools.replace(path, " ", "%20");
        path = TextTools.replace(path, "\\", "/");
        return new URI(path);
    }

    public static URI getUri(URL url) throws URISyntaxException {
        return getUri(url.toExternalForm());
    }

    ///////////////////////////
    //  helper methods
    ///////////////////////////
    public static StringBuffer readResponse(HttpURLConnection con) throws IOException {
        // read response
        InputStream is = con.getInputStream();
        int readCounter = 0;
        // The whole body is collected in memory in 10000-byte chunks until read returns -1. It is
        // then decoded with the platform default charset, not the charset the server reports.
        byte[] readBuffer = new byte[10000];
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            while ((readCounter = is.read(readBuffer)) > -1) {
                bytes.write(readBuffer, 0, readCounter);
            }
        } finally {
            // Closing in finally releases the stream even when a read fails partway.
            is.close();
        }
        StringBuffer respBuffer = new StringBuffer(new String(bytes.toByteArray()));
        return respBuffer;
    }

    public static void writeResponse(HttpURLConnection con, String content) throws IOException {
        OutputStream out = con.getOutputStream();
        // The string is encoded with the platform default charset, and the stream is closed
        // afterwards, so a connection takes only one write.
        FileHelper.write(new ByteArrayInputStream(content.getBytes()), out);
        out.flush();
        out.close();
    }

    /**
     * Builds and sends a POST and returns the connection with its response still unread. The
     * content travels either zipped and Base64-encoded in a "content" query parameter, or as the
     * raw request body. The encoding argument only names the charset in the Content-Type header;
     * the bytes are sent exactly as given.
     */
    public static HttpURLConnection doSend(String aUrl2S,
                                           String sessionId,
                                           byte[] content,
                                           String encoding,
                                           boolean contentAsParameter)
            throws MalformedURLException, IOException, ProtocolException {
        // do post
        if (contentAsParameter) aUrl2S = aUrl2S + "&content=" + TextTools.encodeBase64Ziped(content);

        // The parameter is joined with "&", so the incoming URL text is expected to carry a query
        // already.
        URL aUrl2 = new URL(aUrl2S);
        HttpURLConnection con = (HttpURLConnection) aUrl2.openConnection();
        // set session id
        if (sessionId != null) {
            con.setRequestProperty("Cookie", "JSESSIONID=" + sessionId);
        }

        con.setUseCaches(false);
        con.setDefaultUseCaches(false);
        con.setDoInput(true);
        con.setDoOutput(true);
        con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + encoding);
        // Length "0" is the default for a request without a body; it is overwritten below once a
        // body is written.
        con.setRequestProperty("Content-Length", "0");
        // All headers and the method are set before getOutputStream, because HttpURLConnection
        // does not accept them once it is connected.
        con.setRequestMethod("POST");

        // When the content went into the URL, or there is none, no body is written and the request
        // is sent when the caller first reads the response.
        if (!contentAsParameter && content != null) {
            con.setRequestProperty("Content-Length", content != null ? content.length + "" : "0");
            OutputStream os = con.getOutputStream();
            os.write(content);
            os.flush();
        }
        return con;
    }

    /**
     * Returns the characters after "jsessionid=" up to 43 characters from where the marker starts,
     * that is a 32-character id. If the marker is missing, indexOf gives -1 and substring throws.
     */
    public static String extractSessionId(String response) {
        int jsessStart = response.indexOf(JSESSIONID);
        int jsessEnd = jsessStart + 43;
        String temp = response.substring(jsessStart, jsessEnd);
        return temp.substring(JSESSIONID.length());
    }

    public static InputStream openStream(URL from) throws IOException {
        // A null URL yields a null stream instead of an exception, so callers must check the
        // result.
        if (from != null) {
            return from.openStream();
        }
        return null;
    }

    public static URLConnection openConnection(URL from) throws IOException {
        return from.openConnection();
    }

    public static URL getUrlFromUri(URI uri) throws MalformedURLException {
        // Only "%20" is turned back into a space; any other percent escapes stay encoded in the
        // URL text.
        return new URL(uri.toString().replaceAll("%20", " "));
    }

    /**
     * Resolution order: a configured URL base other than the text "null" replaces targetURL
     * entirely. The url is then tried on its own (absolute URL, existing file, and classpath when
     * lookupInternal is set). Only when all of these fail is it resolved against the base. A
     * failed conversion to URL leaves the result null.
     */
    public static URL getUserURL(URL targetURL, String url, boolean lookupInternal) {
        URL userURL = null;
        if (BrireLinProperties.getInstance().getURLBase() != null && !BrireLinProperties.getInstance().getURLBase().equals("null")) {
            targetURL = getUserURL(BrireLinProperties.getInstance().getURLBase());
        }
        userURL = getUserURL(url, lookupInternal);
        if (userURL == null) {
            try {
                URI userURI = resolve(targetURL, url);
                if (userURI != null) {
                    userURL = userURI.toURL();
                }
            } catch (MalformedURLException ignore) {
            }
        }

        if (LogRegistry.getInstance().logInfos()) {
            LogRegistry.getInstance().info(URLHelper.class, "resolved url from :" + targetURL + " " + url + " is:" + userURL);
        }
        return userURL;
    }

    public static URL getUserURL(URL targetURL, String url) {
        return getUserURL(targetURL, url, true);
    }

    public static URL getUserURL(String url) {
        return getUserURL(url, true);
    }

    /**
     * Returns on the first successful interpretation. A null url, or one that fails every step,
     * gives null. A relative name that exists as a file in the working directory therefore wins
     * over a classpath entry of the same name.
     */
    public static URL getUserURL(String url, boolean lookupInternal) {
        URL userURL = null;

        if (url != null) {
            // check for valid URL
            try {
                userURL = new URL(url);
                if (userURL != null) {
                    return userURL;
                }
            } catch (MalformedURLException e) {
            }
            // is it a file ?
            try {
                File userFile = new File(url);
                if (userFile.exists()) {
                    // File.toURL does not escape characters, so a path with blanks keeps its
                    // blanks in the URL.
                    userURL = userFile.toURL();
                }
                if (userURL != null) {
                    return userURL;
                }
            } catch (MalformedURLException e) {
            }

            if (lookupInternal) {
                userURL = getInternalURL(url);
            }
        }

        return userURL;
    }

    public static URL getPluginsURL() {
        return getInternalURL("config/plugins.xml");
    }

    public static URL getActionsURL() {
        return getInternalURL("config/actions.xml");
    }

    /**
     * Takes the text between the last underscore and the last dot, so "form_de.nls" gives "de". If
     * either character is missing, the whole name is returned unchanged.
     */
    public static String getLanguage(String nlsFileName) {
        String language = "";
        int indexOfUnder = nlsFileName.lastIndexOf('_');
        int lastIndexOfDot = nlsFileName.lastIndexOf(".");
        if (indexOfUnder == -1 || lastIndexOfDot == -1) return nlsFileName;
        language = nlsFileName.substring(indexOfUnder + 1, lastIndexOfDot);
        return language;
    }

    public static URL getHelpTemplateURL() {
        return getInternalURL("config/helpTemplate.html");
    }

    public static URL getFunctionsURL() {
        return getInternalURL("config/functions.xml");
    }

    public static URL getFunctionsXSDURL() {
        return getInternalURL("functions.xsd");
    }

    public static URL getPluginsXSDURL() {
        return getInternalURL("plugins.xsd");
    }

    public static URL getPreferencesXSDURL() {
        return getInternalURL("property.xsd");
    }

    public static URL getUserHomeURL(String relativeURL) {
        // Resolves relative to the user's home directory and returns null unless the file exists
        // there.
        String pathName = System.getProperty("user.home") + File.separator + relativeURL;
        File file = new File(pathName);
        if (file.exists()) {
            try {
                return file.toURL();
            } catch (MalformedURLException ex) {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * The classpath comes first and a file relative to the working directory second. Null or empty
     * input gives null without logging, and a miss is logged only when info logging is on.
     */
    public static URL getInternalURL(String url) {
        if (url == null || url.length() == 0) return null;
        URL urlFound = URLHelper.class.getClassLoader().getResource(url);


        if (urlFound == null) {
            try {
                File userFile = new File(url);
                if (userFile.exists()) {
                    urlFound = userFile.toURL();
                }
            } catch (MalformedURLException e) {
            }
        }
        if (urlFound == null) {
            if (LogRegistry.getInstance().logInfos()) {
                LogRegistry.getInstance().info(URLHelper.class, "Try resolve url (" + url + "). URL not found.");
            }
        }

        return urlFound;
    }

    public static int getHostPort(String url) {
        String host_port = url.substring(url.indexOf("://") + 3, url.length());
        boolean hasPort = host_port.indexOf(":") != -1;
        String port = null;
        if (hasPort) {
            host_port = host_port.substring(host_port.indexOf(":") + 1, host_port.length());
            int index = host_port.indexOf("/");
            if (index == -1) {
                index = host_port.length();
            }
            port = host_port.substring(host_port.indexOf(":") + 1, index);
        }
        if (port != null) {
            return Integer.parseInt(port);
        } else {
            return -1;
        }
    }

    public static void writeToUrl(URL storeToUrl, char buffer[]) throws IOException {
        URLConnection connection = storeToUrl.openConnection();
        connection.setDoOutput(true);
        // The characters are encoded with the platform default charset. Closing in finally
        // completes the write even if write throws.
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(connection.getOutputStream()));
        try {
            writer.write(new String(buffer));
        } finally {
            writer.close();
        }
    }

    public static String getHostAddress(String url) {
        String host_port = url.substring(url.indexOf("://") + 3, url.length());
        boolean hasPort = host_port.indexOf(":") != -1;
        int index;
        if (hasPort) {
            index = host_port.indexOf(":");
        } else {
            index = host_port.indexOf("/");

        }
        String host = null;
        if (index != -1) {
            host = host_port.substring(0, index);
        } else {
            host = host_port;
        }
        return host;
    }

    public static File getFile(URL url) {
        // URL.getFile includes any query part, and that ends up in the file name as well.
        String fileName = url.getFile();
        // "%20" sequences are turned back into spaces.
        fileName = TextTools.replace(fileName, "%20", " ");
        return new File(fileName);
    }

    ////////////////////////////
    //  NLS URL methods
    ////////////////////////////
    public static URL createNLSURL(URL xuiUrl, String language) {
        // The derived path goes through getUserURL with classpath lookup, so it resolves only if
        // it is a valid URL, an existing file or a resource.
        return getUserURL(createNLSFilePathLocation(xuiUrl, language));
    }

    public static boolean isDefinedLanguage(String language) {
        String[] languages = BrireLinProperties.getInstance().getLanguages();
        for (int i = 0; i < languages.length; i++) {
            // Null entries in the configured language list are skipped, and the match is
            // case-sensitive.
            if (languages[i] != null && languages[i].equals(language)) return true;
        }
        return false;
    }

    /**
     * Replaces or appends a language suffix. "file:/f/form.xui" with "de" becomes
     * "file:/f/form_de.nls". "file:/f/form_en.xui", with "en" a configured language, also becomes
     * "file:/f/form_de.nls". "my_form.xui" keeps "form", because "form" is no language, and
     * becomes "my_form_de.nls". Null input gives null.
     */
    public static String createNLSFilePathLocation(URL xuiUrl, String language) {
        if (xuiUrl != null && language != null) {
            String nlsFileName = xuiUrl.toExternalForm();
            // check if it has a valid extension, if not, don't look for the dot
            int indexOfUnder = nlsFileName.lastIndexOf('_');
            int lastIndexOfDot = nlsFileName.lastIndexOf(".");
            if (xuiUrl.getFile().indexOf(".") < 0) lastIndexOfDot = nlsFileName.length();
            if (indexOfUnder == -1 || !isDefinedLanguage(nlsFileName.substring(indexOfUnder + 1, lastIndexOfDot))) {
                // no known language suffix yet
                if (lastIndexOfDot >= 0) {
                    nlsFileName = nlsFileName.substring(0, lastIndexOfDot) + "_" + language + ".nls";
                } else {
                    nlsFileName = nlsFileName + "_" + language + ".nls";
                }
            } else {
                nlsFileName = nlsFileName.substring(0, indexOfUnder) + "_" + language + ".nls";
            }
            if (nlsFileName != null) {
                // Unlike createNLSURLName, "%20" is decoded back to spaces so the result works as
                // a file path.
                nlsFileName = TextTools.replace(nlsFileName, "%20", " ");
            }

            return nlsFileName;
        }
        return null;
    }

    public static String createNLSFileName(URL xuiUrl, String language) {
        return createFileNameWithSuffix(xuiUrl, language, ".nls");
    }

    /**
     * @param xuiUrl    the url to work with
     * @param addSuffix the suffix which is appended with an underscore before the file extension, can be <code>null</code>
     * @param extension the file extension for the new file.
     * @return the new created filename
     */
    public static String createFileNameWithSuffix(URL xuiUrl, String addSuffix, String extension) {
        // The URL is passed along so that a file part without a dot is treated as having no
        // extension, even if the full URL text contains dots.
        return createFileNameWithSuffix(xuiUrl, xuiUrl.toExternalForm(), addSuffix, extension);
    }

    public static String createFileNameWithSuffix(String fileName, String addSuffix, String extension) {
        return createFileNameWithSuffix(null, fileName, addSuffix, extension);
    }

    /**
     * Returns xuiName from beginIndex up to its last dot, plus "_" and the suffix, plus the
     * extension. A null extension keeps the original one. If no extension is found, the name is
     * returned whole and unchanged, without trimming to beginIndex and without a suffix.
     */
    private static String createNameWithSuffix(URL xuiURL, String xuiName, String addSuffix, String extension, int beginIndex) {
        int lastSeparator = beginIndex;
        String fileName = xuiName;
        if (lastSeparator != -1) {
            int lastPoint;

            lastPoint = xuiName.lastIndexOf(".");

            if (xuiURL != null && xuiURL.getFile() != null && xuiURL.getFile().indexOf(".") < 0) {
                lastPoint = -1;
            }

            if (lastPoint != -1) {
                if (extension == null) {
                    extension = xuiName.substring(lastPoint, xuiName.length());
                }
                if (addSuffix != null) {
                    fileName = xuiName.substring(lastSeparator, lastPoint) + "_" + addSuffix + extension;
                } else {
                    fileName = xuiName.substring(lastSeparator, lastPoint) + extension;
                }
            }
        }
        return fileName;
    }

    public static String createFileNameWithSuffix(URL xuiURL, String xuiName, String addSuffix, String extension) {
        // Starting after the last "/" leaves only the file name: "file:/d/form.xui" with "de" and
        // ".nls" gives "form_de.nls".
        int lastSeparator = xuiName.lastIndexOf("/");
        if (lastSeparator == -1) {
            lastSeparator = 0;
        } else {
            lastSeparator++;
        }
        return createNameWithSuffix(xuiURL, xuiName, addSuffix, extension, lastSeparator);
    }

    public static String createNameWithSuffix(URL xuiURL, String xuiName, String addSuffix, String extension) {
        // Start index 0 keeps the whole path, so "file:/d/form.xui" gives "file:/d/form_de.nls".
        return createNameWithSuffix(xuiURL, xuiName, addSuffix, extension, 0);
    }

    /**
     * @param xuiUrl the according xuiUrl from which the nls File path should be detected
     */

    public static String createNLSURLName(URL xuiUrl, String language) {
        // Same rules as createNLSFilePathLocation, but "%20" stays encoded and null arguments are
        // not guarded.
        String nlsFileName = xuiUrl.toExternalForm();
        int indexOfUnder = nlsFileName.lastIndexOf('_');
        int lastIndexOfDot = nlsFileName.lastIndexOf(".");
        if (xuiUrl.getFile().indexOf(".") < 0) lastIndexOfDot = nlsFileName.length();

        if (indexOfUnder == -1 || !isDefinedLanguage(nlsFileName.substring(indexOfUnder + 1, lastIndexOfDot))) {
            // no known language suffix yet
            nlsFileName = nlsFileName.substring(0, lastIndexOfDot) + "_" + language + ".nls";
        } else {
            nlsFileName = nlsFileName.substring(0, indexOfUnder) + "_" + language + ".nls";
        }
        return nlsFileName;
    }

    public static String extractFileName(String path) {
        File f = new File(path);
        // Only the last name element is kept, so "a/b/form.xui" gives "form.xui".
        return f.getName();
    }

    // strips the last path segment from the url
    public static URL getParentURL(URL aUrl) {
        String externalURL;
        if (aUrl != null) {
            externalURL = aUrl.toExternalForm();
            int lastIndexOfPathSeparator = externalURL.lastIndexOf(URL_SEPARATOR);
            if (lastIndexOfPathSeparator > -1) {
                externalURL = externalURL.substring(0, lastIndexOfPathSeparator);
            }
            try {
                return new URL(externalURL);
            } catch (MalformedURLException e) {
                if (LogRegistry.getInstance().logWarnings()) {
                    LogRegistry.getInstance().warn(URLHelper.class, "Can't create upper path for:" + externalURL);
                }
            }
        }
        return null;
    }

    ////////////////////////////
    //  default location methods
    ////////////////////////////
    public static URL getDefaultXUILocationURL(URL baseUrl) {
        if (baseUrl == null) {
            return null;
        }
        // "file:/d/schema.xsd" leads to "schema.xui". getUserURL first tries that name as a file
        // or resource on its own, and only then resolves it next to baseUrl.
        File baseFile = new File(baseUrl.getPath());
        String schemaFileName = baseFile.getName();
        if (schemaFileName.lastIndexOf(".") == -1) {
            return null; // a name without a suffix names no default xui file
        }
        String xuiFileName = schemaFileName.substring(0, schemaFileName.lastIndexOf(".")) + ".xui";
        URL xuiURL = getUserURL(baseUrl, xuiFileName);
        return xuiURL;
    }

    /**
     * The base file name must contain a dot. Without one, lastIndexOf gives -1 and substring
     * throws StringIndexOutOfBoundsException; the same holds for the two methods below.
     */
    public static URL getDefaultXSDLocationURL(URL baseUrl) {
        File baseFile = new File(baseUrl.getPath());
        String schemaFileName = baseFile.getName();
        String xsdFileName = schemaFileName.substring(0, schemaFileName.lastIndexOf(".")) + ".xsd";
        return getUserURL(baseUrl, xsdFileName);
    }

    public static URL getDefaultXMLLocationURL(URL baseUrl) {
        File baseFile = new File(baseUrl.getPath());
        String schemaFileName = baseFile.getName();
        String xmlFileName = schemaFileName.substring(0, schemaFileName.lastIndexOf(".")) + ".xml";
        return getUserURL(baseUrl, xmlFileName);
    }

    /**
     * The extension is appended as given, so it needs its leading dot, as in ".dbm".
     */
    public static URL getDefaultLocationURL(URL baseUrl, String extension) {
        File baseFile = new File(baseUrl.getPath());
        String schemaFileName = baseFile.getName();
        String xmlFileName = schemaFileName.substring(0, schemaFileName.lastIndexOf(".")) + extension;
        return getUserURL(baseUrl, xmlFileName);
    }

    public static boolean doesUrlExist(URL url) {
        boolean urlExists = false;

        if (url != null) {
            try {
                // Existence means the resolver did not throw an IOException; the resolved value
                // itself is not looked at. Other exception types are not caught here.
                BrireLinProperties.getInstance().getURLResolver().resolveURL(url);
                urlExists = true;
            } catch (IOException ioEx) {
                ;
            }
        }

        return urlExists;
    }

    public static boolean pointToSameFolder(URL url1, URL url2) {
        String firstUrl = url1.toExternalForm();
        String secondUrl = url2.toExternalForm();
        firstUrl = firstUrl.substring(firstUrl.lastIndexOf("/"));
        secondUrl = secondUrl.substring(secondUrl.lastIndexOf("/"));
        return firstUrl.equals(secondUrl);
    }

    /**
     * Lists the canonical path's names from the leaf up to the root, so "/a/b" gives ["b", "a",
     * ""]. The root's name is empty. If canonicalizing fails, the trace is printed and null is
     * returned.
     */
    private static List getPathList(File f) {
        List l = new ArrayList();
        File r;
        try {
            r = f.getCanonicalFile();
            while (r != null) {
                l.add(r.getName());
                r = r.getParentFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
            l = null;
        }
        return l;
    }

    /**
     * Both lists run leaf to root, so matching starts at their ends. Traced with home /a/b
     * ["b","a",""] and file /a/c/x.xui ["x.xui","c","a",""]: "" and "a" match, leaving i=0 and
     * j=1. One "../" is added for "b", then "c/" is added, then "x.xui", giving "../c/x.xui".
     */
    private static String matchPathLists(List r, List f) {
        int i;
        int j;
        String s;
        // start at the beginning of the lists
        // iterate while both lists are equal
        s = "";
        i = r.size() - 1;
        j = f.size() - 1;

        // first eliminate common root
        while ((i >= 0) && (j >= 0) && (r.get(i).equals(f.get(j)))) {
            i--;
            j--;
        }

        // for each remaining level in the home path, add a ..
        for (; i >= 0; i--) {
            s += ("../");
        }

        // for each level in the file path, add the path
        for (; j >= 1; j--) {
            s += (f.get(j) + "/");
        }

        // file name
        s += (f.get(j));
        return s;
    }

    public static URI resolve(String base, String rel) {
        URI relPath = null;

        // URI.create throws IllegalArgumentException on bad syntax. Unlike getUri, spaces and
        // backslashes are not converted first.
        URI baseUri = URI.create(base);
        URI relUri = URI.create(rel);
        relPath = baseUri.resolve(relUri);
        return relPath;
    }

    /**
     * URI.relativize returns rel unchanged when base is not a prefix of it. So base "file:/d/" and
     * rel "file:/d/sub/x.xui" give "sub/x.xui", while an unrelated rel comes back absolute. A
     * syntax error prints the trace and gives null.
     */
    public static URI relativize(URL base, URL rel) {
        URI relPath = null;

        try {
            URI baseUri = getUri(base);
            URI relUri = getUri(rel);

            relPath = baseUri.relativize(relUri);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        return relPath;
    }

    /**
     * Paths without ".." are returned untouched, backslashes included. Otherwise "." is dropped
     * and ".." removes the previous segment, so "resources/AUDIOHUB/../../x.xui" becomes "x.xui";
     * a leading "/" is kept. A ".." with nothing left to remove is ignored. On XPathError the
     * input is returned as given.
     */
    public static String canonicalize(String path) {
        if (path == null || path.length() == 0 || path.indexOf("..") == -1) {
            return path;
        }
        try {
            // Backslashes are turned into slashes before tokenizing, so both separators split
            // segments.
            path = StringUtil.replace(path, "\\", "/");
            boolean withSlash = path.startsWith("/");
            Stack resultStack = new Stack();
            List nodes = XPathNodeExtractor.tokenize(path, false);
            for (int i = 0; i < nodes.size(); i++) {
                String name = ((XPNode) nodes.get(i)).getNodeName();
                if (name.equals("..")) {
                    if (resultStack.size() > 0) {
                        resultStack.pop();
                    }
                } else if (!name.equals(".")) {
                    resultStack.push(name);
                }
            }
            int sSize = resultStack.size();
            // Stack.get walks from the bottom, which keeps the segments in their original order.
            StringBuffer result = new StringBuffer(withSlash ? "/" : "");
            for (int r = 0; r < sSize; r++) {
                result.append(resultStack.get(r));
                if (r + 1 < sSize)
                    result.append("/");
            }
            return result.toString();
        } catch (XPathError e) {
            return path;
        }
    }

    /**
     * Demo that prints canonicalize and relativize results for relative and absolute paths
     * containing "..".
     */
    public static void main(String[] args) throws MalformedURLException {
        System.out.println(canonicalize("resources/AUDIOHUB/../../eform_base_search.xui"));
        System.out.println(relativize(new File("").toURL(), new File("resources/AUDIOHUB/../../eform_base_search.xui").toURL()));
        System.out.println(canonicalize("test1/test/resources/AUDIOHUB/../../eform_base_search.xui"));
        System.out.println(relativize(new File("").toURL(), new File("test1/test/resources/AUDIOHUB/../../eform_base_search.xui").toURL()));
        System.out.println(canonicalize("/test1/test/resources/AUDIOHUB/../../eform_base_search.xui"));
        System.out.println(relativize(new File("").toURL(), new File("/test1/test/resources/AUDIOHUB/../../eform_base_search.xui").toURL()));
    }

    /**
     * Only base goes through getUri; rel is used as given, so it must already be escaped.
     */
    public static URI relativize(URL base, URI rel) {
        URI relPath = null;

        try {
            URI baseUri = getUri(base);
            URI relUri = rel;

            relPath = baseUri.relativize(relUri);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        return relPath;
    }

    /**
     * Gives null when base is null or anything throws, since every Throwable is swallowed. rel is
     * escaped through getUri before resolving.
     */
    public static URI resolve(URL base, String rel) {
        URI resolvedURI = null;
        URI relUri = null;

        try {
            if (base != null) {
                URI baseUri = getUri(base);
                relUri = getUri(rel);
                if (baseUri != null) {
                    resolvedURI = baseUri.resolve(relUri);
                }
                // test if the resolve already failed
                if (resolvedURI != null && relUri == resolvedURI) {
                    URL foundURL = new URL(base, rel);
                    if (foundURL != null) {
                        resolvedURI = new URI(foundURL.toString());
                    }
                }
            }
        } catch (Throwable e) {
        }
        return resolvedURI;
    }

    public static String getRelativePath(URL base, URL rel) {
        // Uses URI relativization, so the result is only relative when base is a prefix of rel;
        // see relativize.
        URI uri = URLHelper.relativize(base, rel);
        if (uri != null) {
            return uri.toString();
        }
        return null;
    }

    public static String getRelativePath(File home, File f) {
        List homelist = null;
        List filelist = null;
        String s = null;

        // A file as home is replaced by its directory, so the result is relative to the folder
        // containing it.
        if (home.isFile())
            home = home.getParentFile();

        homelist = getPathList(home);
        filelist = getPathList(f);

        if ((homelist != null) && (filelist != null)) {
            s = matchPathLists(homelist, filelist);
        } else {
            // If either canonical path fails, only the bare file name is returned.
            s = f.getName();
        }

        return s;
    }

    public static String getFileName(URL url) {
        if (url == null) {
            return null;
        }
        // Null-safe; the name is taken after getFile has decoded "%20".
        return getFile(url).getName();
    }

    public static boolean isUrl(String url) {
        boolean ret = false;
        try {
            // Only checks that java.net.URL can parse the text with a known protocol; nothing is
            // opened.
            URL checkURL = new URL(url);
            ret = true;
        } catch (MalformedURLException e) {
        }
        return ret;
    }

    public boolean checkURL(String url) {
        try {
            return checkURL(new URL(url));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * file URLs count as OK when the file exists; any other URL counts as OK only on HTTP 200. Any
     * exception on the way, such as a failed connection or a connection that is not an
     * HttpURLConnection, gives false.
     */
    public boolean checkURL(URL url) {
        boolean isOK = false;
        try {
            String protocol = url.getProtocol();
            if (protocol.equals("file")) {
                // file
                if (getFile(url).exists()) {
                    isOK = true;
                } else {
                    isOK = false;
                }
            } else {
                // http or ftp etc..
                URLConnection urlc = url.openConnection();
                int responseCode = ((HttpURLConnection) urlc).getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    isOK = true;
                } else {
                    isOK = false;
                }
            }
        } catch (Exception e) {
            isOK = false;
        }
        return isOK;
    }

    /**
     * Derives "<name>.dbm" from the xui's file name, or from the xsd's when xuiURL is null, and
     * resolves it next to xuiURL. If the resolver throws, it falls back to the name derived from
     * xsdURL, resolved next to xsdURL. For "file:/d/form.xui" the first try is "form.dbm".
     */
    public static URL getXMLDBMappingURL(URL xsdURL, URL xuiURL) {
        URL xmlMappingURL = null;
        try {
            String schemaFileName = null;
            String fileName = null;
            String path = null;
            if (xuiURL == null && xsdURL != null) {
                path = xsdURL.getPath();
            } else {
                path = xuiURL.getPath();
            }
            File baseFile = new File(path);
            schemaFileName = baseFile.getName();
            fileName = schemaFileName.substring(0, schemaFileName.lastIndexOf(".")) + ".dbm";
            xmlMappingURL = getUserURL(xuiURL, fileName);

            try {
                BrireLinProperties.getInstance().getURLResolver().resolveURL(xmlMappingURL);
            } catch (Throwable t) {
                baseFile = new File(xsdURL.getPath());
                schemaFileName = baseFile.getName();
                fileName = schemaFileName.substring(0, schemaFileName.lastIndexOf(".")) + ".dbm";
                xmlMappingURL = getUserURL(xsdURL, fileName);
            }
        } catch (Throwable t) {
        }
        return xmlMappingURL;
    }

    /**
     * Same two-step search as getXMLDBMappingURL with ".jax", but only when xuiURL is present;
     * otherwise null.
     */
    public static URL getJAXFormsURL(URL xsdURL, URL xuiURL) {
        URL xmlMappingURL = null;
        try {
            String schemaFileName = null;
            String fileName = null;
            if (xuiURL != null) {
                File baseFile = new File(xuiURL.getPath());
                schemaFileName = baseFile.getName();
                fileName = schemaFileName.substring(0, schemaFileName.lastIndexOf(".")) + ".jax";
                xmlMappingURL = getUserURL(xuiURL, fileName);
                try {
                    BrireLinProperties.getInstance().getURLResolver().resolveURL(xmlMappingURL);
                } catch (Throwable t) {
                    baseFile = new File(xsdURL.getPath());
                    schemaFileName = baseFile.getName();
                    fileName = schemaFileName.substring(0, schemaFileName.lastIndexOf(".")) + ".jax";
                    xmlMappingURL = getUserURL(xsdURL, fileName);
                }
            }
        } catch (Throwable t) {
        }
        return xmlMappingURL;
    }


    /**
     * Opening and closing a stream is the test; only an IOException gives false.
     */
    public static boolean urlResourceExist(URL resURL) {
        try {
            InputStream testStream = URLHelper.openStream(resURL);
            testStream.close();
        } catch (IOException ex) {
            return false;
        }
        return true;
    }

    public static File urlToFile(URL url) {
        URI uri;

        try {
            // The single-argument URI constructor rejects characters such as blanks. The
            // multi-argument constructor below quotes illegal characters instead.
            uri = new URI(url.toString());
        } catch (URISyntaxException e) {
            // the above should always work, but just in case, we add another attempt
            try {
                uri = new URI(url.getProtocol(),
                        url.getUserInfo(),
                        url.getHost(),
                        url.getPort(),
                        url.getPath(),
                        url.getQuery(),
                        url.getRef());
            } catch (URISyntaxException e1) {
                throw new IllegalArgumentException("broken URL: " + url);
            }
        }

        // File(URI) accepts only absolute, hierarchical file URIs without query or fragment, and
        // throws IllegalArgumentException otherwise.
        return new File(uri);
    }
}
