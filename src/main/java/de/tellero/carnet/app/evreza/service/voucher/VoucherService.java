/*
 * Fetches one vehicle's voucher list from the REST API through the base service's executeCall. It
 * returns a KeyVoucherList on both paths: on success the response body with its free count
 * computed, and otherwise an empty list handed to markFailed together with the response and
 * callback.
 */
package de.tellero.carnet.app.evreza.service.voucher;

import de.tellero.carnet.app.backend.BackendCallback;
import de.tellero.carnet.app.backend.CancelJobsContext;
import de.tellero.carnet.app.backend.model.BaseBackendResponse;
import de.tellero.carnet.app.evreza.model.voucher.KeyVoucherList;
import de.tellero.carnet.app.evreza.service.EvreZaBackendService;
import de.tellero.carnet.app.state.VinAndUserProvider;

import voucher.backend.service.rest.api.VoucherServiceRestApi;

/**
 * The digital-key vouchers of a vehicle.
 */
public class VoucherService extends EvreZaBackendService {

    private final VoucherServiceRestApi voucherServiceRestApi;

    public VoucherService(VoucherServiceRestApi voucherServiceRestApi, CancelJobsContext cancelJobsContext,
                          VinAndUserProvider vinAndUserProvider) {
        super(cancelJobsContext, vinAndUserProvider);
        this.voucherServiceRestApi = voucherServiceRestApi;
    }

    /**
     * Never null: a list that could not be loaded carries its error state. The free count is
     * computed for a loaded list.
     */
    public KeyVoucherList loadVoucherList(String vin, BackendCallback callback) {
        final BaseBackendResponse<KeyVoucherList> response = executeCall(voucherServiceRestApi.getVouchers(vin));
        if (response.isSuccessful()) {
            // A successful response with no body still yields an empty list, so
            // computeFreeVoucherCount below runs on an object and never on null.
            KeyVoucherList vouchers = response.body() != null ? response.body() : new KeyVoucherList();
            // Only this success path calls computeFreeVoucherCount; the failure path below does
            // not.
            vouchers.computeFreeVoucherCount();
            return vouchers;
        }
        // A fresh list goes to markFailed with the response and callback, and whatever markFailed
        // returns is what the caller gets.
        return markFailed(new KeyVoucherList(), response, callback);
    }
}
