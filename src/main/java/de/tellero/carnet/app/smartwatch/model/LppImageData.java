package de.tellero.carnet.app.smartwatch.model;

/**
 * Object holding the image data object
 * @see Message
 * @see MessageType#LPP_IMAGE_DATA
 */
public final class LppImageData {

	public LppImageData(String imageData, int height, int width) {
		this.imageData = imageData;
		this.height = height;
		this.width = width;
	}

	/**
	 * Empty constructor for Gson, which then fills the private fields by reflection.
	 */
	public LppImageData() {
	}

	/**
	 * base64 encoded image
	 */
	private String imageData;
	/**
	 * image height in pixels
	 */
	private int height;
	/**
	 * image width in pixels
	 */
	private int width;
}
