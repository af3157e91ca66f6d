package de.tellero.carnet.app.smartwatch.model;

public final class VersionData {

	public VersionData(String version) {
		this.version = version;
	}

	public VersionData() {
	}

	private String version;

}
