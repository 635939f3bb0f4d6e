/*
 * Copies an IpcamImage's time and data into a new MediaPacket as presentation time and payload;
 * the data array reference is shared, not copied.
 */
package camera.stream;

import app.media.MediaPacket;

import com.ixtaria.mpegcamlib.cpp_mirror_types.IpcamImage;

public class ImageConverter
{
	public static MediaPacket toRawFrame( IpcamImage ipcamImage )
	{
		MediaPacket rawFrame = new MediaPacket();
		
		rawFrame.presentationTime = ipcamImage.time;
		
		rawFrame.payload = ipcamImage.data;
		
		return rawFrame;
	}
}
