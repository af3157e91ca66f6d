/*
 * A single Retrofit GET that returns the key vouchers of the vehicle named by vin.
 */
package voucher.backend.service.rest.api;

import de.tellero.carnet.app.evreza.model.voucher.KeyVoucherList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * Digital-key vouchers of a vehicle (JSON).
 */
public interface VoucherServiceRestApi {

    @GET("/mobilekey/v1/vehicles/{vin}/vouchers")
    Call<KeyVoucherList> getVouchers(@Path("vin") String vin);
}
