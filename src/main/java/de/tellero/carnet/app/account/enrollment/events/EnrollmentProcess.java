/*
 * Groups the messages of the enrollment flow as static nested classes. Most carry no data and
 * serve only as type markers. The others hold an allocation, an enrollment status, vehicle
 * metadata or error details in public fields. Some of those fields are final and set by a
 * constructor, while others are mutable and must be assigned after construction.
 */
package de.tellero.carnet.app.account.enrollment.events;

import de.tellero.carnet.app.account.enrollment.model.EnrollmentError;
import de.tellero.carnet.app.account.enrollment.model.VehicleAllocation;
import de.tellero.carnet.app.account.enrollment.model.VehicleEnrollmentStatus;
import de.tellero.carnet.app.account.enrollment.provider.mod3.Mod3OdometerError;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;

/**
 * EnrollmentProcess-related events.
 */
public final class EnrollmentProcess {

    public static final class VehicleAllocationSuccessful {
        /**
         * Both references are final, but the objects they point to can still change through their
         * own markInvalid methods.
         */
        public final VehicleAllocation vehicleAllocation;
        public final VehicleEnrollmentStatus enrollmentStatus;

        public VehicleAllocationSuccessful(VehicleAllocation vehicleAllocation, VehicleEnrollmentStatus enrollmentStatus) {
            this.vehicleAllocation = vehicleAllocation;
            this.enrollmentStatus = enrollmentStatus;
        }

        /**
         * True only for the CODE mode, so MILEAGE, NKEY and UNKNOWN all return false. A null
         * allocation passed to the constructor makes this call throw NullPointerException.
         */
        public final boolean isCodeConfirmation() {
            return vehicleAllocation.getVerificationMode() == VehicleAllocation.VerificationMode.CODE;
        }
    }

    public static final class VehicleAllocationFailed {
        /**
         * No constructor sets this, so it stays null until a caller assigns it.
         */
        public EnrollmentError enrollmentError;
    }

    public static final class VehicleAllocationAlreadyEnrolled {
    }

    public static final class ConfirmationContinue {
    }

    public static final class ConfirmationSuccess {
    }

    public static final class ConfirmationFailed {
        /**
         * Only the flag is set at construction. Both error fields start null and must be assigned
         * separately.
         */
        public EnrollmentError enrollmentError;
        public Mod3OdometerError mod3OdometerError;
        public boolean isMileageConfirmationAfterSpinReset;

        public ConfirmationFailed(boolean isMileageConfirmationAfterSpinReset) {
            this.isMileageConfirmationAfterSpinReset = isMileageConfirmationAfterSpinReset;
        }
    }

    public static final class ReplaceVehicleOwner {
    }

    public static final class EnrollmentStatusUpdate {
        public final VehicleEnrollmentStatus enrollmentStatus;

        public EnrollmentStatusUpdate(VehicleEnrollmentStatus enrollmentStatus) {
            this.enrollmentStatus = enrollmentStatus;
        }
    }

    public static final class EnrollmentComplete {
    }

    public static final class EnrollmentCanceled {
        /**
         * Defaults to false, which is the value the no-argument constructor leaves in place.
         */
        public boolean shouldShowGarage = false;
        public EnrollmentCanceled() {
        }

        public EnrollmentCanceled(boolean shouldShowGarage) {
            this.shouldShowGarage = shouldShowGarage;
        }
    }

    public static final class EnrollmentFailed {
    }

    public static final class VehicleMetadataAvailable {
        public final VehicleMetadata vehicleMetadata;

        public VehicleMetadataAvailable(VehicleMetadata vehicleMetadata) {
            this.vehicleMetadata = vehicleMetadata;
        }
    }

    public static final class CancelEnrollmentProcess {
        /**
         * Fixed by the choice of constructor, with false for the no-argument one and true for the
         * byte one; e.g. new CancelEnrollmentProcess((byte) 0) still yields true.
         */
        public final boolean preloadTermsOfServiceFailed;
        public CancelEnrollmentProcess() {
            preloadTermsOfServiceFailed = false;
        }

        // The argument only selects this overload, which marks the preload as failed.
        public CancelEnrollmentProcess(byte preloadTermsOfServiceFailed) {
            this.preloadTermsOfServiceFailed = true;
        }
    }

    public static final class CancelErrorFragment {
    }

    public static final class RestartVinVerification {
    }

    public static final class ConfirmContractButtonClicked {
    }

}
