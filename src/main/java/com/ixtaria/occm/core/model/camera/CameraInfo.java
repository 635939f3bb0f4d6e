package com.ixtaria.occm.core.model.camera;

public class CameraInfo {
	public String userName;
	public String password;
	public int index;

	public CameraInfo() {
		super();
		// Starts at -1 rather than 0; userName and password start empty, never null.
		this.index = -1;
		this.userName = "";
		this.password = "";
	}

	@Override
	public String toString() {
		return "";
	}
}
