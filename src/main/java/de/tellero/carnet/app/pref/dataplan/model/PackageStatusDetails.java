/*
 * One data package as reported by the server: code, size and validity descriptions, initial and
 * current balance in kilobytes, and the added, activation and validity times. A package's state
 * follows from its dates. It is available when it has no activation date, and active when it is
 * activated and valid until a future time. It is in use when it is also flagged so and still
 * valid. The country list is not parsed; the owning model sets it when the package turns up in a
 * query.
 */
package de.tellero.carnet.app.pref.dataplan.model;

import de.tellero.carnet.app.utils.L;

import java.text.DecimalFormat;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "PackageStatusDetails", strict = false)
public class PackageStatusDetails implements Cloneable {

    @Element(name = "PackageCode", required = false)
    private String packageCode;

    @Element(name = "PackageSizeNumber", required = false)
    private String packageSizeNumber;

    @Element(name = "PackageSizeUnits", required = false)
    private String packageSizeUnits;

    @Element(name = "PackageValidityNumber", required = false)
    private String packageValidityNumber;

    @Element(name = "PackageValidityUnits", required = false)
    private String packageValidityUnits;

    @Element(name = "InitialBalance", required = false)
    private long initialDataVolume; // INFO: Initial Data Volume in kByte from the package (size)

    @Element(name = "CurrentBalance", required = false)
    private long remainingDataVolume; // INFO: Remaining Data Volume in kByte

    @Element(name = "AddedDate", required = false)
    private BundledConnectivityDateTime addedDate; // INFO: Date/Time Package was bought

    @Element(name = "InUse", required = false)
    private boolean inUse;

    @Element(name = "ActivatedDate", required = false)
    private BundledConnectivityDateTime activatedDate; // INFO: Date/Time Package became active - if "null", then package not yet active!

    @Element(name = "ValidityDate", required = false)
    private BundledConnectivityDateTime validityDate; // INFO: Date/Time Package is valid until

    private List<String> countries;

    /**
     * The pattern #0.# prints at least one integer digit and at most one fraction digit, so 12.345
     * becomes 12.3.
     */
    private DecimalFormat formattedDecimalFormat = new DecimalFormat("#0.#");

    public PackageStatusDetails() {
    }

    public String getPackageCode() {
        return packageCode;
    }

    /**
     * Parses the size text as a number and reformats it, so "5.00" becomes "5". Null or
     * non-numeric text is logged and returned unchanged.
     */
    public String getFormattedPackageSizeNumber() {
        try {
            return formattedDecimalFormat.format(Double.valueOf(packageSizeNumber));
        } catch (Exception e) {
            L.e(e);
            return packageSizeNumber;
        }
    }

    public String getPackageSizeUnits() {
        return packageSizeUnits;
    }

    public String getPackageValidityNumber() {
        return packageValidityNumber;
    }

    public void setPackageValidityNumber(String packageValidityNumber) {
        this.packageValidityNumber = packageValidityNumber;
    }

    public String getPackageValidityUnits() {
        return packageValidityUnits;
    }

    public void setPackageValidityUnits(String packageValidityUnits) {
        this.packageValidityUnits = packageValidityUnits;
    }

    public long getInitialDataVolume() {
        return initialDataVolume;
    }

    public long getRemainingDataVolume() {
        return remainingDataVolume;
    }

    /**
     * Formats the balance with the same pattern and parses it back as a long. If parsing fails,
     * the error is logged and the raw balance is returned.
     */
    public long getFormattedRemainingDataVolume() {
        try {
            return Long.valueOf(formattedDecimalFormat.format(remainingDataVolume));
        } catch (Exception e) {
            L.e(e);
            return remainingDataVolume;
        }
    }

    public BundledConnectivityDateTime getAddedDate() {
        return addedDate;
    }

    public BundledConnectivityDateTime getActivatedDate() {
        return activatedDate;
    }

    public void setActivatedDate(BundledConnectivityDateTime activatedDate) {
        this.activatedDate = activatedDate;
    }

    public BundledConnectivityDateTime getValidityDate() {
        return validityDate;
    }

    public void setValidityDate(BundledConnectivityDateTime validityDate) {
        this.validityDate = validityDate;
    }

    /**
     * Takes the text between the first and second underscore of the code. "X_NAME_Y" gives "NAME",
     * "X_NAME" also gives "NAME", and a code without an underscore is returned whole. A null or
     * empty code gives null.
     */
    public String getPackageName() {
        if ((packageCode == null) || packageCode.isEmpty()) {
            return null;
        }

        int nameStartIdx = packageCode.indexOf('_');
        int nameEndIdx = packageCode.indexOf('_', nameStartIdx + 1);

        return packageCode.substring(((nameStartIdx < 0) ? 0 : (nameStartIdx + 1)), ((nameEndIdx < 0) ? packageCode.length() : nameEndIdx));
    }

    public boolean isInUse() {
        return  inUse && isStillValid();
    }

    /**
     * True for any package without an activation date, whatever its validity; such a package is
     * never active.
     */
    public boolean isAvailable() {
        return (activatedDate == null);
    }

    public boolean isActive() {
        return ((activatedDate != null) && isStillValid());
    }

    /**
     * A missing validity date does not count as in the past, so such a package still adds to the
     * overall volume.
     */
    public boolean isValidityDateInPast() {
        return (validityDate != null) && validityDate.isBeforeNow();
    }

    @Override
    public PackageStatusDetails clone() {
        PackageStatusDetails clone;
        try {
            // super.clone copies every field shallowly; the fallback copies the plain fields by
            // hand.
            clone = (PackageStatusDetails) super.clone();
        } catch (CloneNotSupportedException e) {
            clone = new PackageStatusDetails();
            clone.packageCode = packageCode;
            clone.packageSizeNumber = packageSizeNumber;
            clone.packageSizeUnits = packageSizeUnits;
            clone.packageValidityNumber = packageValidityNumber;
            clone.packageValidityUnits = packageValidityUnits;
            clone.initialDataVolume = initialDataVolume;
            clone.remainingDataVolume = remainingDataVolume;
            clone.inUse = inUse;
        }

        // addedDate gets its own copy because the date type is mutable.
        if (addedDate != null) {
            clone.addedDate = addedDate.clone();
        }

        if (activatedDate != null) {
            clone.activatedDate = activatedDate;
        }

        if (validityDate != null) {
            clone.validityDate = validityDate;
        }

        return clone;
    }

    public void setCountries(List<String> countries) {
        this.countries = countries;
    }

    public List<String> getCountries() {
        return countries;
    }

    /**
     * A package is valid only while a validity date exists and lies after the current moment. A
     * missing date counts as invalid, which keeps isActive and isInUse false.
     */
    @SuppressWarnings("SimplifiableIfStatement")
    private boolean isStillValid() {
        if (validityDate == null) {
            return false;
        }

        return validityDate.isAfterNow();
    }
}
