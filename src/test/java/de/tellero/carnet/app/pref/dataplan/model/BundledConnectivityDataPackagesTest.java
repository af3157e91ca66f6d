/*
 * Parses a sample retail-data XML with the app's SimpleXML serializer and checks how
 * BundledConnectivityDataPackages splits the packages into active and available, names the package
 * in use and sums the remaining volume. It also checks that an instance set up as empty reports no
 * packages and no volume.
 */
package de.tellero.carnet.app.pref.dataplan.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.tellero.carnet.app.utils.simplexml.SerializerProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BundledConnectivityDataPackagesTest {

    /**
     * A result block with status codes, then one package group with two packages. Only the first
     * has InUse true, and its current balance is lower than its initial one.
     */
    private static final String XML = "<QueryRetailDataResult><Result><MajorStatusCode>0</MajorStatusCode><MinorStatusCode>0</MinorStatusCode></Result>"
            + "<Packages><PackageGroup><PackageGroupCode>EU</PackageGroupCode><Countries><Country>DE</Country></Countries>"
            + "<PackageStatusDetails><PackageCode>P_1GB_30D</PackageCode><PackageSizeNumber>1</PackageSizeNumber><PackageSizeUnits>GB</PackageSizeUnits>"
            + "<InitialBalance>1048576</InitialBalance><CurrentBalance>524288</CurrentBalance><InUse>true</InUse>"
            + "<ActivatedDate>2020-01-01T00:00:00</ActivatedDate><ValidityDate>2099-01-01T00:00:00</ValidityDate></PackageStatusDetails>"
            + "<PackageStatusDetails><PackageCode>P_500MB_30D</PackageCode><PackageSizeNumber>500</PackageSizeNumber><PackageSizeUnits>MB</PackageSizeUnits>"
            + "<InitialBalance>512000</InitialBalance><CurrentBalance>512000</CurrentBalance></PackageStatusDetails>"
            + "</PackageGroup></Packages></QueryRetailDataResult>";

    @Test
    public void packagesAreSplitAndSummed() throws Exception {
        BundledConnectivityDataPackages packages = SerializerProvider.getSerializer().read(BundledConnectivityDataPackages.class, XML);
        assertEquals(1, packages.getActivePackageStatusDetails().size());
        assertEquals(1, packages.getAvailablePackageStatusDetails().size());
        // The name is built from PackageSizeNumber and PackageSizeUnits, so "1" and "GB" give
        // "1GB".
        assertEquals("1GB", packages.getPackageStatusDetailsInUse().getPackageName());
        // 512 MB left of the active one plus 500 MB of the unused one.
        assertEquals(524288 + 512000, packages.getOverallDataVolumeInKb());
    }

    @Test
    public void emptySetHasNoPackages() {
        BundledConnectivityDataPackages packages = new BundledConnectivityDataPackages();
        // initializeEmpty sets up the empty lists that the getters below read.
        packages.initializeEmpty();
        assertTrue(packages.isEmpty());
        assertTrue(packages.getActivePackageStatusDetails().isEmpty());
        // With no packages the sum is 0.
        assertEquals(0, packages.getOverallDataVolumeInKb());
    }
}
