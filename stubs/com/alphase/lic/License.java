// Stand-in for the outside licence library (com.alphase.lic.License), which cannot be had.
// It has only the members LicenseChecker uses and refuses every licence: whatever file it is
// given, it is not read, LicenseVal stays negative (invalid) and no product text, version or
// expiry is set, so the community edition stays in force.
package com.alphase.lic;

public class License {
    /**
     * Product text of the licence; never set.
     */
    public final String Product = null;
    public final int Version = 0;
    public final int SubVersion = 0;
    /**
     * Expiry as "MM/dd/yyyy HH:mm:ss" or "none"; never set.
     */
    public final String ExDate = null;
    /**
     * Below 0 means invalid.
     */
    public final int LicenseVal = -1;

    public License(int mode) {
    }

    /**
     * Refuses the licence at fileLocation (a path or a URL): it stays invalid.
     */
    public void verifyLicenseFile(String fileLocation) {
    }
}
