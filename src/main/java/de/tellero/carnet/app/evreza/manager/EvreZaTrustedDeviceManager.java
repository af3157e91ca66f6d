/*
 * Tracks whether this phone is a trusted device for the current vehicle and user, and drives its
 * registration, vTAN confirmation and deletion through TrustedDeviceService. The phone is
 * identified by a secure element id and a TEE id given to setDeviceIds, and registering or
 * confirming without them posts an error notification and stops. After each successful server
 * call, refreshDevices fetches the device list, keeps only entries for the current VIN, and caches
 * the active device, the pending device matching this phone and its vTAN expiry. The cached fields
 * are guarded by a read-write lock, and the atomic list error flag is copied into every
 * TrustedDeviceData.
 */
package de.tellero.carnet.app.evreza.manager;

import android.content.Context;
import android.text.TextUtils;

import com.cupra.connectedcar.mod2connectapp.R;

import app.evreza.dialogs.KeyDialogs;

import de.tellero.carnet.app.dagger.Injector;
import de.tellero.carnet.app.evreza.diagnosis.UseCase;
import de.tellero.carnet.app.evreza.model.se.EvreZaSecureElement;
import de.tellero.carnet.app.evreza.model.trusteddevice.ConfirmTrustedDeviceRegistration;
import de.tellero.carnet.app.evreza.model.trusteddevice.ConfirmationStatus;
import de.tellero.carnet.app.evreza.model.trusteddevice.TrustedDevice;
import de.tellero.carnet.app.evreza.model.trusteddevice.TrustedDeviceList;
import de.tellero.carnet.app.evreza.model.trusteddevice.TrustedDeviceRegistration;
import de.tellero.carnet.app.evreza.model.trusteddevice.VTanType;
import de.tellero.carnet.app.evreza.service.trusteddevice.TrustedDeviceService;
import de.tellero.carnet.app.evreza.ui.model.TrustedDeviceData;
import de.tellero.carnet.app.log.DebugLogManager;
import de.tellero.carnet.app.log.model.LogObjectData;
import de.tellero.carnet.app.permissions.PermissionManagementFragment;
import de.tellero.carnet.app.state.SessionContext;
import de.tellero.carnet.app.state.model.User;
import de.tellero.carnet.app.sync.RequestOriginator;
import de.tellero.carnet.app.utils.EvreZaUtils;
import de.tellero.carnet.app.utils.L;

import androidx.annotation.Keep;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import de.tellero.carnet.app.backend.BackendCallback;
import org.joda.time.DateTime;

/**
 * vTAN-based trusted devices registration
 */
@Keep
public class EvreZaTrustedDeviceManager {
    public static final String TAG = "MibPBNm";

    /**
     * Ids of this phone; both stay null until setDeviceIds is called, and every match against
     * server devices compares both.
     */
    private String secureElementId;
    private String teeId;
    public SessionContext sessionContext;
    public TrustedDeviceService trustedDeviceService;
    public DebugLogManager logManager;


    /**
     * Chosen by selectActiveDevice, so it can also hold an IN_REGISTRATION device when no
     * REGISTERED one exists.
     */
    private TrustedDevice registeredDevice;
    private TrustedDevice inRegistrationDevice;
    /**
     * Set only when the pending device carries this phone's ids; otherwise null after each
     * successful refresh.
     */
    private DateTime vtanExpirationDate;

    public Context context;

    private final ReentrantReadWriteLock deviceLock = new ReentrantReadWriteLock();

    /**
     * True after a failed or invalid fetch; cleared at the start of every refresh.
     */
    private AtomicBoolean listError = new AtomicBoolean(false);

    /**
     * Returns true only if the cached device has both ids of this phone and status REGISTERED; a
     * matching device still IN_REGISTRATION gives false.
     */
    public boolean isDeviceRegistered() {
        if (secureElementId == null || teeId == null) {
            return false;
        }
        TrustedDeviceData dataForRefresh = getDeviceData();
        return TextUtils.equals(secureElementId, dataForRefresh.seId) &&
                TextUtils.equals(teeId, dataForRefresh.teeId) &&
                dataForRefresh.status == TrustedDevice.RegistrationStatus.REGISTERED;

    }

    public void deleteDevice() {
        // The read lock keeps clearDevices and refreshDevices, which need the write lock, from
        // replacing the device during the server call.
        deviceLock.readLock().lock();
        boolean deleteSuccess;
        try {
            if (registeredDevice == null) {
                return;
            }
            logManager.logNewAction("DELETE_DEVICE", LogObjectData.Interface.SERVER);
            deleteSuccess = trustedDeviceService.deleteTrustedDevice(
                    registeredDevice.getTeeId(), sessionContext.currentVinAndUser(), sessionContext.getCurrentUser());
        } finally {
            deviceLock.readLock().unlock();
        }

        // Refresh runs after the read lock is released because ReentrantReadWriteLock cannot
        // upgrade a read lock, and refreshDevices takes the write lock.
        if (deleteSuccess) {
            logManager.updateLogStatus(LogObjectData.State.SUCCESS);
            refreshDevices(null, false, null);
        } else {
            logManager.updateLogStatus(LogObjectData.State.ERROR);
        }
    }

    public void registerDevice() {
        if (secureElementId == null || teeId == null) {
            KeyDialogs.postHeadlineNotification(R.string.Task_DKY_TrustedDevice, R.string.MSG_Short_DKY_vTAN_Error, R.string.MSG_Long_DKY_vTAN_Error);
            return;
        }
        logManager.logNewAction("REGISTER_DEVICE", LogObjectData.Interface.SERVER);
        RequestOriginator originator = sessionContext.currentVinAndUser();
        EvreZaSecureElement evreZaSecureElement = new EvreZaSecureElement(secureElementId);

        TrustedDeviceRegistration trustedDeviceRegistration = new TrustedDeviceRegistration();
        trustedDeviceRegistration.setImei("-----");
        trustedDeviceRegistration.setVin(originator.vin());
        try {
            // If SHA-256 is unavailable, the exception is logged, the hash stays unset and
            // registration still goes ahead.
            trustedDeviceRegistration.setImeiHash(EvreZaUtils.sha256("-----"));
        } catch (NoSuchAlgorithmException e) {
            L.e(e);
        }

        trustedDeviceRegistration.setSecureElement(evreZaSecureElement);
        trustedDeviceRegistration.setTeeId(teeId);
        trustedDeviceRegistration.setMbbUserId(sessionContext.getCurrentUser().getMbbUserId());

        // Any non-null response counts as success.
        if (trustedDeviceService.registerTrustedDevice(
                trustedDeviceRegistration, originator, sessionContext.getCurrentUser()) != null) {
            logManager.updateLogStatus(LogObjectData.State.SUCCESS);
            refreshDevices(null, false, UseCase.REGISTER_TRUSTED_MOBILE);
        } else {
            logManager.updateLogStatus(LogObjectData.State.ERROR);
        }
    }

    /**
     * A null device gives data carrying only the list error flag, with ids and status left unset.
     */
    private TrustedDeviceData toTrustedDeviceData(TrustedDevice device) {
        TrustedDeviceData data = new TrustedDeviceData(listError.get());
        if (device != null) {
            data.seId = device.getSecureElement().getId();
            data.status = device.getStatus();
            data.teeId = device.getTeeId();
        }
        return data;
    }

    /**
     * Returns the service status unchanged, or ERROR without any server call when the ids are
     * missing.
     */
    public ConfirmationStatus confirmDevice(String vTan) {
        if (secureElementId == null || teeId == null) {
            KeyDialogs.postHeadlineNotification(R.string.Task_DKY_TrustedDevice, R.string.MSG_Short_DKY_vTAN_Error, R.string.MSG_Long_DKY_vTAN_Error);
            return ConfirmationStatus.ERROR;
        }
        logManager.logNewAction("CONFIRM_DEVICE", LogObjectData.Interface.SERVER);
        RequestOriginator originator = sessionContext.currentVinAndUser();
        EvreZaSecureElement evreZaSecureElement = new EvreZaSecureElement(secureElementId);

        ConfirmTrustedDeviceRegistration confirmTrustedDeviceRegistration =
                new ConfirmTrustedDeviceRegistration(originator.vin(), vTan, VTanType.VTAN_2.value(), teeId, evreZaSecureElement );

        final ConfirmationStatus apcStatus = trustedDeviceService.confirmTrustedDevice(
                confirmTrustedDeviceRegistration, originator, sessionContext.getCurrentUser());

        if (apcStatus == ConfirmationStatus.SUCCESS) {
            logManager.updateLogStatus(LogObjectData.State.SUCCESS);
            refreshDevices(null, false, UseCase.REGISTER_TRUSTED_MOBILE);
        } else {
            logManager.updateLogStatus(LogObjectData.State.ERROR);
        }

        return apcStatus;
    }

    private void clearDevices() {
        deviceLock.writeLock().lock();
        try {
            registeredDevice = null;
            vtanExpirationDate = null;
            inRegistrationDevice = null;
        } finally {
            deviceLock.writeLock().unlock();
        }
    }

    /**
     * Without the phone-state permission nothing matches, so no pending device is cached and
     * selectActiveDevice can return only a REGISTERED one.
     */
    private boolean matchesCurrentDevice(TrustedDevice device) {
        return device != null
                && PermissionManagementFragment.hasPhoneStatePermission(context)
                && TextUtils.equals(secureElementId, device.getSecureElement().getId())
                && TextUtils.equals(teeId, device.getTeeId());
    }

    public void loadTrustedDeviceData(BackendCallback callback, boolean startDialogChain, UseCase useCase) {
        refreshDevices(callback, startDialogChain, useCase);
    }

    /**
     * Returns without touching any cached state when no user is logged in.
     */
    public void refreshDevices(BackendCallback callback, boolean startDialogChain, final UseCase useCase) {
        final RequestOriginator originator = sessionContext.currentVinAndUser();
        User user = sessionContext.getCurrentUser();
        if (user == null || !user.isLoggedIn()) {
            return;
        }
        String mbbUserId = user.getMbbUserId();

        // drop cached devices that belong to another user
        TrustedDevice currentDevice = registeredDevice;
        if (currentDevice != null && !TextUtils.equals(mbbUserId, currentDevice.getPrimaryUserID())) {
            clearDevices();
        }

        listError.set(false);
        TrustedDeviceList trustedDeviceList = trustedDeviceService.getTrustedDevices(
                originator, callback, startDialogChain, useCase, user);

        // On failure the previous cache is kept, apart from the user-switch clear above, and only
        // the error flag tells callers the data may be stale.
        if (trustedDeviceList.hasError() || trustedDeviceList.isInvalid()) {
            listError.set(true);
            return;
        }

        // Clearing before rebuilding makes sure devices missing from the new list do not linger.
        clearDevices();

        /*
         * Devices of the current vehicle are grouped by registration status
         * Registered devices have priority over devices waiting for confirmation
         */
        final HashMap<TrustedDevice.RegistrationStatus, List<TrustedDevice>> statusToDevices = new HashMap<>();
        for (final TrustedDevice tempDevice : trustedDeviceList.getTrustedDeviceList()) {
            // Devices of other vehicles are ignored entirely.
            if (!TextUtils.equals(tempDevice.getVin(), originator.vin())) {
                continue;
            }
            List<TrustedDevice> devices = statusToDevices.get(tempDevice.getStatus());
            if (devices == null) {
                devices = new ArrayList<>();
            }

            devices.add(tempDevice);
            statusToDevices.put(tempDevice.getStatus(), devices);
        }

        deviceLock.writeLock().lock();
        try {
            this.registeredDevice = selectActiveDevice(statusToDevices);

            inRegistrationDevice = findMatchingDevice(
                    statusToDevices.get(TrustedDevice.RegistrationStatus.IN_REGISTRATION));
            // Reset here so that an expiry from a former pending device is not kept; it is set
            // again below only for this phone.
            vtanExpirationDate = null;
        } finally {
            deviceLock.writeLock().unlock();
        }
        TrustedDevice pendingDevice = inRegistrationDevice;
        if (pendingDevice != null) {
            TrustedDeviceData dataInRegistration = toTrustedDeviceData(pendingDevice);

            // store the vTAN expiration date only if the pending device is this device
            if (TextUtils.equals(dataInRegistration.seId, secureElementId) &&
                    TextUtils.equals(dataInRegistration.teeId, teeId)) {

                deviceLock.writeLock().lock();
                try {
                    if (inRegistrationDevice == pendingDevice) {
                        vtanExpirationDate = pendingDevice.getVtanExpirationDate();
                    }
                } finally {
                    deviceLock.writeLock().unlock();
                }
            }
        }
    }

    /**
     * Example: REGISTERED holds A and B and IN_REGISTRATION holds a matching C, giving A; with no
     * REGISTERED entries it gives C; with neither it gives null. REGISTERED devices are taken in
     * list order without checking their ids against this phone.
     */
    private TrustedDevice selectActiveDevice(HashMap<TrustedDevice.RegistrationStatus, List<TrustedDevice>> statusToDevices) {
        List<TrustedDevice> registeredDevices = statusToDevices.get(TrustedDevice.RegistrationStatus.REGISTERED);
        List<TrustedDevice> inRegistrationDevices = statusToDevices.get(TrustedDevice.RegistrationStatus.IN_REGISTRATION);
        if (registeredDevices != null && !registeredDevices.isEmpty()) {
            return registeredDevices.get(0);
        }
        return findMatchingDevice(inRegistrationDevices);
    }

    /**
     * Takes no lock and does not refresh, so cached data stays as it is until the next
     * refreshDevices.
     */
    public void setDeviceIds(String secureElementId, String teeId) {
        this.secureElementId = secureElementId;
        this.teeId = teeId;
    }

    /**
     * Copies the fields under the read lock, so callers get a consistent snapshot that later
     * refreshes do not change.
     */
    public TrustedDeviceData getDeviceData() {
        TrustedDeviceData data = new TrustedDeviceData(listError.get());
        deviceLock.readLock().lock();
        try {
            if (registeredDevice != null) {
                data.seId = registeredDevice.getSecureElement().getId();
                data.status = registeredDevice.getStatus();
                data.teeId = registeredDevice.getTeeId();
            }
        } finally {
            deviceLock.readLock().unlock();
        }
        return data;
    }

    public DateTime getVtanExpirationDate() {
        deviceLock.readLock().lock();
        try {
            return vtanExpirationDate;
        } finally {
            deviceLock.readLock().unlock();
        }
    }

    public void injectDependencies() {
        Injector.INSTANCE.getAppComponent().inject(this);
    }

    /**
     * Returns the first device in list order that matches this phone, or null for a null or empty
     * list.
     */
    private TrustedDevice findMatchingDevice(List<TrustedDevice> devices) {
        if (devices != null) {
            for (TrustedDevice trustedDevice : devices) {
                if (matchesCurrentDevice(trustedDevice)) {
                    return trustedDevice;
                }
            }
        }
        return null;
    }
}
