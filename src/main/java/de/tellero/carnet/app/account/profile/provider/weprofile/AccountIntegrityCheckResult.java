/*
 * Decides from a profile check reply whether the user profile still needs completing. Jackson
 * fills the four fields from the service's JSON, and isProfileIncomplete reads them in order:
 * mbbUserExists false, spinDefined false, or mandatoryFieldsValid false with at least one missing
 * field outside a fixed skip list each make the profile incomplete.
 */
package de.tellero.carnet.app.account.profile.provider.weprofile;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import de.tellero.carnet.app.backend.model.ModelBase;

class AccountIntegrityCheckResult extends ModelBase {

    /**
     * Shared instance whose check reports incomplete no matter what its fields hold.
     */
    static AccountIntegrityCheckResult INCOMPLETE = new AccountIntegrityCheckResult() {
        @Override
        final boolean isProfileIncomplete() {
            return true;
        }
    };

    /**
     * Missing fields named here do not count toward incompleteness. They are matched exactly
     * against MissingMandatoryField.fieldName.
     */
    private static final List<String> MISSING_MANDATORY_FIELDS_TO_SKIP =
            Arrays.asList("PersonalData.businessIdentifierValue", "MbbStatusData.spinDefined");

    @JsonProperty("mbbIdStatus")
    private boolean mbbUserExists;
    @JsonProperty("spinStatus")
    private boolean spinDefined;
    @JsonProperty("mandatoryFieldsStatus")
    private boolean mandatoryFieldsValid;
    @JsonProperty("missingMandatoryFields")
    private List<MissingMandatoryField> missingMandatoryFields;

    boolean isProfileIncomplete() {

        if (!mbbUserExists) {
            return true;
        }

        if (!spinDefined) {
            return true;
        }

        if (!mandatoryFieldsValid) {
            // Example: both earlier flags are true, mandatoryFieldsValid is false and the only
            // missing field is PersonalData.businessIdentifierValue. Filtering leaves an empty
            // list, so the result is false. A null or empty list also gives false even though the
            // flag is false.
            final boolean hasFilteredMissingMandatoryFields = missingMandatoryFields != null && !missingMandatoryFields.isEmpty()
                    && !filterMissingMandatoryFields().isEmpty();
            if (hasFilteredMissingMandatoryFields) {
                return true;
            }
        }

        return false;
    }

    private List<MissingMandatoryField> filterMissingMandatoryFields() {

        // Works on a copy, so removing skipped entries leaves the deserialized list unchanged for
        // later calls.
        final ArrayList<MissingMandatoryField> filteredMissingMandatoryFields = new ArrayList<>(missingMandatoryFields);

        for (final Iterator<MissingMandatoryField> iterator = filteredMissingMandatoryFields.iterator(); iterator.hasNext(); ) {

            final MissingMandatoryField mandatoryField = iterator.next();

            if (MISSING_MANDATORY_FIELDS_TO_SKIP.contains(mandatoryField.fieldName)) {
                // Removing through the iterator rather than the list avoids
                // ConcurrentModificationException.
                iterator.remove();
            }

        }

        return filteredMissingMandatoryFields;

    }

}
