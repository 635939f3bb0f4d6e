/*
 * Carrier for one audio chunk exchanged with native code: its bytes, their length, timestamp,
 * tick, sequence number and format. The constructor sets every number to -1 and the bytes to null,
 * so a fresh object shows -1 everywhere.
 */
package com.ixtaria.mpegcamlib.cpp_mirror_types;

public class IpcamAudio {
	public long mDatalen;	///< 音频数据长度
	public byte mData[];	///< 音频数据
	public long mTime;		///< 音频时间戳
	public long mTick;		///< 音频时钟
	public long mSeq;		///< 音频序列号
	public long mFormat;	///< 音频格式

	
	public IpcamAudio() {
		mDatalen = -1;
		mData = null;
		mTime = -1;
		mTick = -1;
		mSeq = -1;
		mFormat = -1;
	}

	/**
	 * Joins the numbers in the order length, time, tick, seq, format and leaves out the bytes; a
	 * fresh object gives "-1, -1, -1, -1, -1", and a null argument throws NullPointerException.
	 */
	public static String toString(IpcamAudio ipcamAudio) {
		String str = "";
		str += Long.toString(ipcamAudio.mDatalen);
		str += (", ");
		str += Long.toString(ipcamAudio.mTime);
		str += (", ");
		str += Long.toString(ipcamAudio.mTick);
		str += (", ");
		str += Long.toString(ipcamAudio.mSeq);
		str += (", ");
		str += Long.toString(ipcamAudio.mFormat);
		return str;
	}
};
