package com.brirelin.core.util;

import com.alphase.lic.License;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.util.io.FileFinder;

import java.io.File;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/**
 * Implements checking for valid brirelin licenses.
 */
public class LicenseChecker {
    /**
     * All state is static, so every instance and the static methods share one loaded license and
     * one set of edition flags. The community flag starts true, so nothing counts as licensed
     * before a license has been read.
     */
    private static LicenseChecker _singleton;
    private static License _currentLicense;
    private static boolean _hasCommunityLicense = true;
    private static boolean _isStandardEditionLicense = false;
    private static boolean _isProfessionalEdition = false;
    private static boolean _isEnterpriseEdition = false;
    private static boolean _isEnterpriseStudioEdition = false;

    public static final String COMMUNITY_EDITION = "COMMUNITY";
    public static final String STANDARD_EDITION = "STANDARD";
    public static final String PROFESSIONAL_EDITION = "PROFESSIONAL";
    public static final String ENTERPRISE_EDITION = "ENTERPRISE";
    /**
     * Edition names are matched case-insensitively inside the last parenthesised part of the
     * license product text.
     */
    public static final String ENTERPRISE_STUDIO_EDITION = "JAXFORMS";

    /**
     * Building the singleton runs the license search once. Later changes happen only through
     * verifyLicense or hasValidLicense(String, String).
     */
    private LicenseChecker() {
        initializeLicenseInfo();
    }

    /**
     * Returns the singleton reference for this LicenseChecker.
     * @return The Singleton.
     */
    public static LicenseChecker getInstance() {
        if (_singleton == null) {
            _singleton = new LicenseChecker();
        }

        return _singleton;
    }

    /**
     * Returns the current defined license.
     * @return The license or null if no license is defined.
     */
    public static License getLicense() {
        return _currentLicense;
    }

    /**
     * Returns the current version number or null if no
     * version is defined.
     * @return The version string or null.
     */
    public static String getVersion() {
        String version = null;

        if (_currentLicense != null) {
            // Joins the license major and minor numbers, e.g. Version 3 and SubVersion 1 give
            // "3.1". initializeLicenseEdition splits this text at the first dot.
            version = new Integer(_currentLicense.Version).toString() + "." +
                      new Integer(_currentLicense.SubVersion).toString();
        }

        return version;
    }

    /**
     * Returns the evaluation days left until the application
     * needs to be terminated.
     * @return	The days left for evaluating, or -1 if no valid expiration information
     * 			can be evaluated.
     */
    public static int getEvaluationDaysLeft() {

        if (_currentLicense != null) {
            String expirationDate = _currentLicense.ExDate;

            if (expirationDate != null) {
                // A "none" expiration returns -1, the same value as a missing or unparsable date.
                if (expirationDate.equals("none")) {
                    return -1;
                }

                try {
                    // The expiration text must match this pattern, otherwise parsing fails and -1
                    // is returned. It is read in the default time zone.
                    SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                    Date expiration = df.parse(expirationDate);
                    Date today = new Date();
                    long time = expiration.getTime() - today.getTime();
                    // Rounds the millisecond difference to whole days. For example, 36 hours ahead
                    // is 1.5 days and rounds to 2. A past date gives zero or a negative count.
                    long days = Math.round(time / (24 * 60 * 60 * 1000.0));
                    return Integer.valueOf(String.valueOf(days)).intValue();
                } catch (ParseException ex) {
                    return -1;
                }
            }
        }

        return -1;
    }

    /**
     * Evaluates if a valid license information is available.
     * @return	True if a valid license was found.
     */
    public boolean hasValidLicense() {
        return hasValidLicenseContext(null);
    }

    /**
     * Evaluates if a valid license information is available.
     * @param context	A context (String) to be checked against.
     * @return	True if a valid license was found.
     */
    public boolean hasValidLicenseContext(String context) {
        // A license counts as valid when one is loaded and its LicenseVal is not negative.
        boolean valid = ( (_currentLicense != null) && (_currentLicense.LicenseVal >= 0));

        if (context != null) {
            if (valid) {
                String customer = _currentLicense.Product;

                if (customer != null) {
                    // The context must appear as a case-sensitive substring of the product text. A
                    // null product text fails any context.
                    if (customer.indexOf(context) == -1) {
                        valid = false;
                    }
                } else {
                    valid = false;
                }
            }
        }

        return valid;
    }

    /**
     * Verifies if the given context is located in the
     * FIRST available license.
     * @param directoryName The location of the directory.
     * @param context	A context (String) to be checked against.
     */
    public boolean hasValidLicense(String directoryName, String context) {
        Vector files = new Vector(); // the .lic files

        // A null or empty directory leaves the list empty, which clears the current license below.
        if (directoryName != null && directoryName.length() > 0) {

            FileFinder ff = new FileFinder(directoryName, new String[] {".lic"});
            files = ff.getFiles();
        }

        // take first license ...
        if (files.size() > 0) {
            // Only the first .lic file found is used. It replaces the current license and
            // re-derives the edition flags.
            verifyLicense(((File) files.get(0)).getPath());
        } else {
            _currentLicense = null;
        }

        return hasValidLicenseContext(context);
    }

    /**
     * Verifies the given license file and initializes the license information.
     * @param fileLocation	The location of the .lic file.
     * @return	The decoded License.
     */
    public static License verifyLicense(String fileLocation) {
        // The new license is stored before initializeLicenseInfo runs. That call then skips its
        // file search, which itself calls this method, and only re-derives the flags.
        _currentLicense = new License(0);
        _currentLicense.verifyLicenseFile(fileLocation);
        initializeLicenseInfo();

        return _currentLicense;
    }

    /**
     * Initialize the license information from the classpath.
     *
     */
    public static void initializeLicenseInfo() {
        // Search order, stopping at the first hit: the primary resource on the system class path,
        // then through this class's loader, then the first .lic file in "lic" under the working
        // directory, then the configured location, then the community resource. If none is found
        // the license stays null.
        if (_currentLicense == null) { // take brirelin.lic if is existing
            // getSystemResource is a static ClassLoader method, so this looks only at the system
            // class path whatever loader the class has. The retry below uses this class's own
            // loader.
            URL foundLicURL = (licenseCheckerClass == null ? (licenseCheckerClass = classForName("com.brirelin.core.util.LicenseChecker")) : licenseCheckerClass).getClassLoader().getSystemResource("brirelin.lic");
            if (foundLicURL == null) {
                LogRegistry.getInstance().warn((licenseCheckerClass == null ? (licenseCheckerClass = classForName("com.brirelin.core.util.LicenseChecker")) : licenseCheckerClass), "can't load brirelin.lic via: getClass().getClassLoader().getSystemResource(\"brirelin.lic\") ");
                foundLicURL = (licenseCheckerClass == null ? (licenseCheckerClass = classForName("com.brirelin.core.util.LicenseChecker")) : licenseCheckerClass).getClassLoader().getResource("brirelin.lic");
            }
            if (foundLicURL != null) {
                if (LogRegistry.getInstance().logWarnings()) {
                    LogRegistry.getInstance().warn((licenseCheckerClass == null ? (licenseCheckerClass = classForName("com.brirelin.core.util.LicenseChecker")) : licenseCheckerClass), "Resolve lic from; " + foundLicURL.toExternalForm());
                }
                verifyLicense(foundLicURL.toExternalForm());

            } else { // try lic-directory
                if (LogRegistry.getInstance().logWarnings()) {
                    LogRegistry.getInstance().warn((licenseCheckerClass == null ? (licenseCheckerClass = classForName("com.brirelin.core.util.LicenseChecker")) : licenseCheckerClass), "can't load brirelin.lic via: " +
                            " this.getClass().getClassLoader().getResource(\"brirelin.lic\") ");

                }

                // With working directory /app on a Unix-like system this gives /app/lic.
                String userDir = System.getProperty("user.dir") + File.separator + "lic";
                String errorMessage = "Unable to locate lic-directory (" + userDir + ") or no file with file suffix '.lic' found";
                FileFinder ff = new FileFinder(userDir, new String[] {".lic"});

                Vector files = ff.getFiles();

                if (files != null && files.size() > 0) {
                    verifyLicense(((File) files.get(0)).getPath());

                } else { // check if it's defined in the property file
                    if (LogRegistry.getInstance().logWarnings()) {
                        LogRegistry.getInstance().warn((licenseCheckerClass == null ? (licenseCheckerClass = classForName("com.brirelin.core.util.LicenseChecker")) : licenseCheckerClass), errorMessage);

                    }

                    String licLocation = BrireLinProperties.getInstance().getLicenseLocation();
                    // A configured location is passed on as is. Once it is set, the community
                    // resource is never tried.
                    if (licLocation != null) {
                        verifyLicense(licLocation);
                    } else { // if no license found, then community-license may be taken

                        foundLicURL = (licenseCheckerClass == null ? (licenseCheckerClass = classForName("com.brirelin.core.util.LicenseChecker")) : licenseCheckerClass).getClassLoader().getSystemResource("brirelin-community.lic");
                        if (foundLicURL != null) {
                            if (LogRegistry.getInstance().logWarnings()) {
                                LogRegistry.getInstance().warn((licenseCheckerClass == null ? (licenseCheckerClass = classForName("com.brirelin.core.util.LicenseChecker")) : licenseCheckerClass), "Resolve lic from; " + foundLicURL.toExternalForm());
                            }
                            verifyLicense(foundLicURL.toExternalForm());

                        }
                    }

                }
            }
        }
        // Check the red flag...
        if (_currentLicense != null) {
            String licenseText = _currentLicense.Product;

            // Null product text, or text containing the community marker, keeps community mode.
            // Only other texts go on to the edition check.
            if (licenseText != null && licenseText.indexOf("Community Edition") == -1) {
                _hasCommunityLicense = false;
            } else {
                _hasCommunityLicense = true;
            }
            // if no community-edition used - check license for edition
            if (!_hasCommunityLicense) {
                initializeLicenseEdition(licenseText, getVersion());
            }
        } else {
            _hasCommunityLicense = true;
        }
    }

    /**
     * Check the edition of the license.
     * @param licenseText
     * @param version
     */
    private static void initializeLicenseEdition(String licenseText, String version) {
        // get edition subtext
        int licAreaStart = licenseText.lastIndexOf("(");
        // Without a parenthesised edition part the license grants community use only.
        if (licAreaStart == -1) {
            _hasCommunityLicense = true;
            return;
        }
        // Takes the text from the last "(" to the end, e.g. "Suite (HTML Swing Professional)"
        // gives "(HTML Swing Professional)".
        String licArea = licenseText.substring(licenseText.lastIndexOf("("));
        int htmlIdx = StringUtil.indexOfIgnoreCase(licArea, "HTML", 0);
        int swingIdx = StringUtil.indexOfIgnoreCase(licArea, "SWING", 0);
        int standardIdx = StringUtil.indexOfIgnoreCase(licArea, STANDARD_EDITION, 0);
        int profIdx = StringUtil.indexOfIgnoreCase(licArea, PROFESSIONAL_EDITION, 0);
        int entIdx = StringUtil.indexOfIgnoreCase(licArea, ENTERPRISE_EDITION, 0);
        int studioIdx = StringUtil.indexOfIgnoreCase(licArea, ENTERPRISE_STUDIO_EDITION, 0);

        boolean isRunningAsHTML = TypeVisualizerFactory.getInstance().isHTMLFactory();
        boolean isRunningAsSwing = TypeVisualizerFactory.getInstance().isSwingFactory();
        boolean isHTMLLic = htmlIdx != -1;
        boolean isSwingLic = swingIdx != -1;
        // if no valid licese for factory is used, community edition is active
        if ( (!isHTMLLic && !isSwingLic)
                || (isRunningAsHTML && !isHTMLLic)
                || (isRunningAsSwing && !isSwingLic)) {
            _hasCommunityLicense = true;
        } else {
            // Edition flags are assigned only on this branch. The community branch leaves any
            // values set by an earlier license.
            _isStandardEditionLicense = standardIdx != -1;
            _isProfessionalEdition = profIdx != -1;
            _isEnterpriseEdition = entIdx != -1;
            _isEnterpriseStudioEdition = studioIdx != -1;
        }
        // check for current version
        String runningVersion = "2.77";
        // The running major version is the text before the first dot, so "2.77" gives 2.
        int runningMajorVersion = TextTools.parseInt(runningVersion.substring(0, runningVersion.indexOf(".")), -1);

        if (version == null || version.indexOf(".") == -1) {
            _hasCommunityLicense = true;
        } else {
            String majorVersion = version.substring(0, version.indexOf("."));
            String minorVersion = version.substring(version.indexOf(".") + 1);

            // Only major numbers are compared. A license 1.x under running major 2 falls back to
            // community, and so does an unparsable major, which becomes -1.
            if (TextTools.parseInt(majorVersion, -1) < runningMajorVersion) {
                _hasCommunityLicense = true;
            }

        }

    }

    /**
     * Check if component has a community license or not.
     * @return true if a community license is active.
     */
    public boolean hasCommunityLicense() {
        return _hasCommunityLicense;
    }

    public String getLicenseText() {

        // Returns the product text only when licensed beyond community. Otherwise it returns the
        // fixed community label.
        if (_hasCommunityLicense != true && _currentLicense != null) {
            return _currentLicense.Product;
        }

        return " Community Edition (None Commercial)";
    }

    /**
     * returns true if the current license is a standard edition.
     * @return true if the current license is a standard edition
     *		false if not
     */
    public boolean isStandardEdition() {
        return _isStandardEditionLicense;
    }

    /**
     * returns true if the current license is a professional edition.
     * @return true if the current license is a professional edition
     *		false if not
     */
    public boolean isProfessionalEdition() {
        return _isProfessionalEdition;
    }

    /**
     * returns true if the current license is an enterprise edition.
     * @return true if the current license is an enterprise edition
     *		false if not
     */
    public boolean isEnterpriseEdition() {
        return _isEnterpriseEdition;
    }

    /**
     * returns true if the current license is an enterprise studio edition.
     * @return true if the current license is an enterprise studio edition
     *		false if not
     */
    public boolean isEnterpriseStudioEdition() {
        return _isEnterpriseStudioEdition;
    }

    // cached class reference, resolved lazily by name
    static Class licenseCheckerClass;

    /**
     * Callers cache the result in licenseCheckerClass, so the lookup by name runs once.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // Rethrows the missing class as an unchecked NoClassDefFoundError without declaring
            // it. The return below is never reached.
            sneakyThrow( (Throwable) new NoClassDefFoundError().initCause(e));
            return null;
        }

    }

    private static <E extends Throwable> void sneakyThrow0(Throwable t) throws E {
        // The cast is unchecked and erased, so any Throwable, checked or not, leaves here without
        // a throws clause at the call site.
        throw (E) t;
    }

    private static void sneakyThrow(Throwable t) {
        LicenseChecker.<RuntimeException> sneakyThrow0(t);
    }

}
