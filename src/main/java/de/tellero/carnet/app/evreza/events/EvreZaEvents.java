/*
 * Gathers the app's event message types as static nested classes of one holder. Most are empty
 * marker classes whose type alone is the message. The rest carry a few values, mostly set in their
 * constructors, such as success flags, Android string resource ids, a confirmation status, a vTan
 * string or a permission id. Events about one permission extend PermissionBase, which stores that
 * id once and exposes it through getPermissionVinId.
 */
package de.tellero.carnet.app.evreza.events;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.evreza.model.trusteddevice.ConfirmationStatus;
import de.tellero.carnet.app.evreza.ui.model.ContinueAction;

/**
 * Declares no members of its own and serves only as a namespace for the nested event classes.
 */
public final class EvreZaEvents {

    public static final class ConsentConfirmed{}

    public static final class ShowMockTui{}

    /**
     * Unlike most events here this class is not final, so it can be subclassed; the flag is fixed
     * at construction.
     */
    public static class CheckHardwareChanged{
        private boolean mockHardwareChanged;

        public CheckHardwareChanged(boolean mockHardwareChanged) {
            this.mockHardwareChanged = mockHardwareChanged;
        }
        public boolean isMockHardwareChanged(){
            return mockHardwareChanged;
        }
    }

    public static final class HistorySortedEvent{}

    public static final class ShowHardwareReloadProgress{}

    public static final class InitFailedEvent{}

    /**
     * The action field is public and not final, so a receiver sees whatever value was last
     * assigned, starting with the constructor argument.
     */
    public static final class InitSuccesEvent{
        public ContinueAction action;

        public InitSuccesEvent(ContinueAction action) {
            this.action = action;
        }
    }
    public static final class TuiCanceled{}
    public static final class ForceDeviceRegistration{}

    public static final class StartVWIdent{}

    public static final class StartVTAN{}

    public static final class StartSetup{}

    public static final class ShowMainScreen{}

    public static final class CompletedEvreZaCreationEvent {
        private boolean createdByInvitation;
        /**
         * Public and not final, unlike the success flags on the debug events below.
         */
        public boolean success;
        public CompletedEvreZaCreationEvent(boolean createdByInvitation, boolean success) {
            this.createdByInvitation = createdByInvitation;
            this.success = success;
        }
    }

    /**
     * Like the other PermissionBase subclasses, it only forwards its id to the base constructor.
     */
    public static final class StartCreateKeyProcessEvent extends PermissionBase {

        public StartCreateKeyProcessEvent(String permissionVinId) {
            super(permissionVinId);
        }
    }

    /**
     * The no-argument constructor fills both ids with fixed R.string resources, while the int
     * constructor stores any int it is given as the message id.
     */
    public static final class NotifyUserEvent {
        public int msgResId;
        public int placeholderMsgId;
        public NotifyUserEvent(int msgId) {
            this.msgResId = msgId;
            // Zero is never a valid Android resource id, so it marks that no placeholder resource
            // is supplied.
            this.placeholderMsgId = 0;
        }

        public NotifyUserEvent() {
            msgResId = R.string.MSG_Short_DKY_NotCreated;
            placeholderMsgId = R.string.Task_DKY_InstallKey;
        }
    }
    public static final class SetupCompleteEventForReceivedDkyPermission extends PermissionBase {

        public SetupCompleteEventForReceivedDkyPermission(String permissionVinId) {
            super(permissionVinId);
        }
    }

    public static final class CompleteInstall{}
    public static final class ContinueInstall{}

    public static final class ShowVtanCardletSetup extends PermissionBase {
        public ShowVtanCardletSetup(String permissionVinId) {
            super(permissionVinId);
        }
    }

    public static final class ShowInvitationSetup extends PermissionBase {

        public ShowInvitationSetup(String permissionVinId) {
            super(permissionVinId);
        }
    }

    public static final class ShowMobileKeyInformation extends PermissionBase {
        public ShowMobileKeyInformation(String permissionVinId) {
            super(permissionVinId);
        }
    }

    public static final class PermissionConfirmedEvent extends PermissionBase{
        public PermissionConfirmedEvent(String permissionId) {
            super(permissionId);
        }
    }

    public static final class ShowDeviceCheck extends PermissionBase{
        public ShowDeviceCheck(String permissionId) {
            super(permissionId);
        }

        /**
         * Overrides the inherited getter with identical behaviour and reads the protected field
         * directly.
         */
        public final String getPermissionVinId(){
            return permissionVinId;
        }
    }

    /**
     * Base for events tied to one permission. The id is final, so each event keeps the value it
     * was built with, and the constructor does no null check.
     */
    public static abstract class PermissionBase{
        protected final String permissionVinId;

        public PermissionBase(String permissionVinId) {
            this.permissionVinId = permissionVinId;
        }
        public String getPermissionVinId(){
            return permissionVinId;
        }
    }
    /**
     * Carries an int resource id exactly as passed; nothing here checks or resolves it.
     */
    public static final class ShowWebPortalEvent {
        public int linkResourceId;
        public ShowWebPortalEvent(int linkWithPlaceholderResId) {
            this.linkResourceId = linkWithPlaceholderResId;
        }
    }
    /**
     * This and the following debug events hold their result in a public final field, so it cannot
     * change after construction.
     */
    public static final class DebugTaUpdatedEvent{
        public final boolean success;
        public DebugTaUpdatedEvent(final boolean success){
            this.success = success;
        }
    }

    public static final class DebugTaTerminatedEvent{
        public final boolean success;
        public DebugTaTerminatedEvent(final boolean success){
            this.success = success;
        }
    }
    public static final class PUSetupFinishedSucessfully{}
    public static final class EvreZaCreationFailed{}
    public static final class EvreZaDataChanged{}

    public static final class ShowProgress{}

    public static final class DebugUpdateAvailableEvent{
        public final boolean updateAvailable;

        public DebugUpdateAvailableEvent(final boolean updateAvailable){
            this.updateAvailable = updateAvailable;
        }
    }
    public static final class UpdatedTrustletEvent{
        public final boolean success;
        public UpdatedTrustletEvent(final boolean success){
            this.success = success;
        }
    }
    /**
     * Not final, and exposes its status only through the getter; the status is null if the caller
     * passes null, since nothing checks it.
     */
    public static class VTanConfirmationFailedEvent{
        private final ConfirmationStatus status;
        public VTanConfirmationFailedEvent(final ConfirmationStatus status){
            this.status = status;
        }
        public ConfirmationStatus getStatus(){
            return status;
        }
    }

    public static final class VTanConfirmationSuccessfulEvent{}

    public static class SecurityPinError {}

    public static final class CreatePermissionResult {}

    /**
     * Has no constructor, so vTan stays null until the sender assigns the public field.
     */
    public static final class VTanInputCompleteEvent {
        public String vTan;
    }
    public static final class RequestVTanResult {}
    public static final class ShowDeviceCheckFailedPopup {}
    public static final class ShowVTanEntry {}
    public static final class OnlineHardwareTestResult {}

    public static final class VTanTestResult {
        public final ConfirmationStatus status;

        /**
         * Leaves status null, so receivers must handle a result without a status.
         */
        public VTanTestResult(){
            this.status = null;
        }

        public VTanTestResult(ConfirmationStatus status) {
            this.status = status;
        }
    }

    public static final class ShowVtanForConfirmPermission extends PermissionBase{
        protected boolean confirmPermissionForInvitation;
        public ShowVtanForConfirmPermission(String permissionId, boolean confirmPermissionForInvitation) {
            super(permissionId);
            this.confirmPermissionForInvitation = confirmPermissionForInvitation;
        }

        public final boolean isConfirmPermissionForInvitation(){
            return confirmPermissionForInvitation;
        }
    }
    /**
     * Carries only the invitation flag and, unlike ShowVtanForConfirmPermission, no permission id.
     */
    public static final class ShowTuiConfirmPermission{
        protected boolean confirmPermissionForInvitation;
        public ShowTuiConfirmPermission(boolean confirmPermissionForInvitation) {
            this.confirmPermissionForInvitation = confirmPermissionForInvitation;
        }

        public final boolean isConfirmPermissionForInvitation(){
            return confirmPermissionForInvitation;
        }
    }

    /**
     * vTan is final, while both flags are public and mutable, so a sender may change them after
     * construction.
     */
    public static final class StartVTanCheck {
        public final String vTan;
        public boolean isVtan1Creation;
        public boolean isInvitation;

        /**
         * The single-argument form sets both flags to false.
         */
        public StartVTanCheck(final String vTan) {
            this.vTan = vTan;
            this.isVtan1Creation = false;
            this.isInvitation = false;
        }

        public StartVTanCheck(final String vTan, final boolean isVtan1Creation){
            this.vTan = vTan;
            this.isVtan1Creation = true;
            this.isInvitation = isVtan1Creation;
        }

    }
}
