/*
 * Holds an image URL and its image type, both set through setters, and can be copied with clone.
 */
package de.tellero.carnet.app.state.vehicle.metadata;

import de.tellero.carnet.app.utils.L;

public class VehicleImageData implements Cloneable {

    private String url;
    private VehicleImageType imageType;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public VehicleImageType getImageType() {
        return imageType;
    }

    public void setImageType(VehicleImageType imageType) {
        this.imageType = imageType;
    }

    @Override
    public VehicleImageData clone() {
        VehicleImageData result;
        try {
            // The shallow copy shares the same url string and imageType reference. If cloning
            // throws, both fields are copied by hand and the error is logged.
            result = (VehicleImageData)super.clone();
        }
        catch(CloneNotSupportedException e) {
            result = new VehicleImageData();
            result.url = this.url;
            result.imageType = this.imageType;
            L.e(e);
        }
        return result;
    }
}
