/*
 * Reports a missing or invalid license as an unchecked exception and prints installation hints to
 * standard output as soon as it is built. showLicenseDialog loads its dialog class by name through
 * reflection, so this class works even when that dialog class is absent. The dialog is built at
 * most once per exception and reused on later calls.
 */
package com.brirelin.core.util;

import java.lang.reflect.Constructor;

import javax.swing.JDialog;
import javax.swing.JFrame;

@SuppressWarnings("serial")
public class LicenseErrorException extends RuntimeException {

    public static final String MESSAGE = "No valid BrireLin license installed.";
    private JDialog _dialog;

    /**
     * Adds the user's home directory and the configured license location to the standard message.
     */
    public LicenseErrorException() {
        this(MESSAGE + " (looking for brirelin-properties.xml in " + System.getProperty("user.home") + ", lic-location: )" + BrireLinProperties.getInstance().getLicenseLocation());
    }

    /**
     * Creates the exception and prints license installation hints to the console.
     * @param message Additional Message.
     */
    public LicenseErrorException(String message) {
        super(message);
        System.out.println(MESSAGE);
        System.out.println(" --> ====================================================================");
        System.out.println(" --> please install a brirelin license (.lic)");
        System.out.println(" --> license may be ordererd at sales@vendor.example");
        System.out.println(" --> ====================================================================");
        System.out.println(" --> (c) Example Vendor Ltd., Sampletown - www.vendor.example");

    }

    public void showLicenseDialog(JFrame parentFrame) {
        if (_dialog == null) {
            try {
                Class dialogClass = Class.forName("com.brirelin.swing.ui.tools.LicenseCheckerDialog");
                if (dialogClass != null) {

                    // Uses the first entry of getConstructors(), which must accept these four
                    // arguments in this order; any failure leaves the dialog null.
                    Constructor constructor = dialogClass.getConstructors()[0];
                    if (constructor != null) {

                        Object co[] = new Object[4];
                        co[0] = parentFrame;
                        co[1] = "BrireLin License Manager (www.demo.vendor.example)";
                        co[2] = Boolean.TRUE;
                        co[3] = new Integer(-1);
                        _dialog = (JDialog) constructor.newInstance(co);
                    }
                }
            } catch (Exception ex) {
                // may not be in classpath
            }
        }
        // Still null when loading failed, so nothing is shown.
        if (_dialog != null) {
            _dialog.show();
        }
    }
}
