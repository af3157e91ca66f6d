/*
 * Carries map height, width and zoom level for the LOAD_MAP_FOR_LPP action, each starting at zero.
 */
package de.tellero.carnet.app.smartwatch.model;

public class LoadMapForLppActionData {
	public int mapHeight = 0;
	public int mapWidth = 0;
	public int zoomLevel = 0;
}
