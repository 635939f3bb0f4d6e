/*
 * One audio or video frame handed over from native code, with medium and codec names, payload
 * bytes, length, truncated size and two presentation times. The constructor sets both names to
 * empty strings so isAudio and isVideo can be called on a fresh frame without a
 * NullPointerException.
 */
package com.ixtaria.lib_ipcam_stream_live555.cpp_mirror_types;

public class Live555AvFrame
{
	public String mMediumName;
	public String mCodecName;
	public byte[] mData;
	public long mDataLen;
	public long mTruncatedSize;
	public double mPresentationTime;
	public double mNormalPresentationTime;

	public Live555AvFrame()
	{
		this.mMediumName = "";
		this.mCodecName = "";
		this.mData = null;
		this.mDataLen = 0L;
		this.mTruncatedSize = 0L;
		this.mPresentationTime = 0.0D;
		this.mNormalPresentationTime = 0.0D;
	}

	public boolean isAudio()
	{
		return this.mMediumName.equals("audio");
	}

	public boolean isVideo()
	{
		return this.mMediumName.equals("video");
	}
}
