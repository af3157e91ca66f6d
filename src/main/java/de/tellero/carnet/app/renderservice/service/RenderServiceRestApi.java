/*
 * Declares the Retrofit call that asks the render service for the image URLs of one vehicle,
 * requested as XML.
 */
package de.tellero.carnet.app.renderservice.service;

import de.tellero.carnet.app.renderservice.model.Alignment;
import de.tellero.carnet.app.renderservice.model.MediaURLResponse;
import de.tellero.carnet.app.renderservice.model.Size;
import de.tellero.carnet.app.renderservice.model.SteeringWheelPosition;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Render (vehicle image) service: the URLs of the pictures of a vehicle for one view.
 */
public interface RenderServiceRestApi {

    /**
     * Retrofit fills the path and queries from the arguments: enums go in by name, e.g.
     * alignment=left and object=front, the boolean as true or false, and a null query value is
     * left out. The object parameter names its enum in full, since a plain Object would mean
     * java.lang.Object.
     */
    @Headers({"Accept: application/xml"})
    @GET("/mediaservice/v1/vehicles/{vin}/images")
    Call<MediaURLResponse> getImages(@Header("Authorization") String authorization,
                                     @Path("vin") String vin,
                                     @Query("alignment") Alignment alignment,
                                     @Query("object") de.tellero.carnet.app.renderservice.model.Object object,
                                     @Query("size") Size size,
                                     @Query("interior") boolean interior,
                                     @Query("steeringWheelPosition") SteeringWheelPosition steeringWheelPosition);
}
