/*
 * Carrier for one image frame from native code: bytes, their length, timestamp and tick, with
 * every number starting at -1.
 */
package com.ixtaria.mpegcamlib.cpp_mirror_types;

public class IpcamImage {
	public long dataLen;	///< 图象数据长度
	public byte data[];		///< 图象数据
	public long time;		///< 图象时间戳
	public long tick;		///< 图象时钟

	public IpcamImage() {
		dataLen = -1;
		data = null;
		time = -1;
		tick = -1;
	}

	/**
	 * Builds the same "length, time, tick" text as the instance toString; for example, a fresh
	 * object gives "-1, -1, -1".
	 */
	public static String toString(IpcamImage ipcamImage) {
		String str = "";
		str += Long.toString(ipcamImage.dataLen);
		str += (", ");
		str += Long.toString(ipcamImage.time);
		str += (", ");
		str += Long.toString(ipcamImage.tick);
		return str;
	}
	
	@Override public String toString() {
		String str = "";
		str += Long.toString(dataLen);
		str += (", ");
		str += Long.toString(time);
		str += (", ");
		str += Long.toString(tick);
		return str;
	}
};
