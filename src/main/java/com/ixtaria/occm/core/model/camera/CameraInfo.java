package com.ixtaria.occm.core.model.camera;

import app.stream.CameraCodec;

public class CameraInfo {
	public String label;
	public String detail;
	public int index;

	public CameraInfo() {
		super();
		// Starts at -1 rather than 0; label and detail start empty, never null.
		this.index = -1;
		CameraCodec cameraCodec = CameraCodec.Unknown;
		this.label = "";
		this.detail = "";
	}

	@Override
	public String toString() {
		return "";
	}
}
