/*
 * Writes a licence file into a temp dir and checks that LicenseChecker rejects it: hasValidLicense
 * returns false, the checker falls back to the community edition, every edition flag is false and
 * the evaluation days are -1.
 */
package com.brirelin.core.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LicenseCheckerTest {

    @Test
    void aLicenceFileIsRefused(@TempDir Path dir) throws Exception {
        Files.writeString(dir.resolve("brirelin.lic"),
                "Product=Forms Suite (HTML SWING PROFESSIONAL ENTERPRISE)\nVersion=2\nSubVersion=77\nExDate=none\n");
        LicenseChecker checker = LicenseChecker.getInstance();

        assertFalse(checker.hasValidLicense(dir.toString(), null));
        assertTrue(checker.hasCommunityLicense());
        // The expected text starts with a space; the comparison is exact.
        assertEquals(" Community Edition (None Commercial)", checker.getLicenseText());
        assertFalse(checker.isStandardEdition());
        assertFalse(checker.isProfessionalEdition());
        assertFalse(checker.isEnterpriseEdition());
        assertFalse(checker.isEnterpriseStudioEdition());
        assertEquals(-1, LicenseChecker.getEvaluationDaysLeft());
    }
}
