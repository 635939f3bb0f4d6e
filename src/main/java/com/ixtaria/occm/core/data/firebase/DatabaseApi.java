/*
 * Declares the storage operations for one user's data: the account, per-camera attributes, alarm
 * history, external address history and per-install instance details. The user id must be set
 * before the other calls, because the Firebase implementation builds each database path from it
 * when the call runs. The add*Listener methods register child-event listeners that removeListener
 * later detaches. set* methods write one value at a key, delete* methods remove one, and the push
 * and mark methods add entries to history lists.
 */
package com.ixtaria.occm.core.data.firebase;

import com.ixtaria.occm.core.data.db_firebase.pojos.FdbAlarm;
import com.ixtaria.occm.core.data.db_firebase.pojos.FdbCamera;
import com.ixtaria.occm.core.data.db_firebase.pojos.FdbInAppMotionSettings;
import com.ixtaria.occm.core.data.db_firebase.pojos.FdbUserAccount;
import com.ixtaria.occm.core.data.runtime.new_pojos.Address;
import com.google.firebase.database.ChildEventListener;

public interface DatabaseApi {
	
	//----------------------------------------------------------------------------------------------------

	//User account:
	
	void setUserId(String usrId);

	/**
	 * Resets the stored user id, so later calls no longer address the previous user's data.
	 */
	void clearUserId();

	void setUserAccount(FdbUserAccount fdbUserAccount);

	//----------------------------------------------------------------------------------------------------

	//Listener management:
	
	void removeListener(ChildEventListener l);

	//----------------------------------------------------------------------------------------------------

	//Cameras:
	
	void addCameraIdsListener(ChildEventListener l);

	/**
	 * Each camera attribute has its own listener because each attribute is stored as a separate
	 * map keyed by camera id.
	 */
	void addCameraNameListener(ChildEventListener l);

	void addCameraModelListener(ChildEventListener l);
	
	/**
	 * Writes the camera's type under its id in the camera ID list, the same list that
	 * addCameraIdsListener watches.
	 */
	void setCameraType(FdbCamera cam);

	/**
	 * The Firebase implementation treats the argument as a camera id: it removes that id's entry
	 * from the camera ID list and then both of its stored addresses.
	 */
	void deleteInstance(String instanceId);

	void addCameraLocalAddrListener(ChildEventListener l);

	void addCameraExternalAddrListener(ChildEventListener l);

	void deleteCameraExternalAddr(String cameraId);

	void deleteCameraLocalAddr(String cameraId);

	void setCameraName(String cameraId, String name);

	void setCameraModel(String cameraId, String model);

	void setCameraLocalAddr(String cameraId, Address addr);

	void setCameraExternalAddr(String cameraId, Address addr);

	void addCameraMotionSettingsListener(ChildEventListener l);

	void setCameraMotionSettings(String cameraId, FdbInAppMotionSettings fdbMotionSettings);

	//----------------------------------------------------------------------------------------------------

	//External address history:
	
	void pushExternalAddrHistory(String addr);

	void addExternalAddrHistoryListener(ChildEventListener l);

	//----------------------------------------------------------------------------------------------------
	
	//Alarm history:
	
	void addAlarmHistoryListener(ChildEventListener l);

	/**
	 * Returns a fresh unique key under the alarm history without writing anything; pass it to
	 * setAlarmHistory to store the alarm there.
	 */
	String newAlarmHistoryKey();

	void setAlarmHistory(String id, FdbAlarm alrm);

	/**
	 * Returns the server-timestamp placeholder rendered as JSON text, not an actual time value.
	 */
	String getServerTimestamp();

	void deleteAlarmHistory(String id);
	
	//----------------------------------------------------------------------------------------------------
	
	//Instance IDs:
	
	void addInstanceId(String instanceId);

	void addCameraMotionEnabledListener(ChildEventListener childEventListener);

	/**
	 * The int is stored exactly as given; no other values are enforced here.
	 */
	void setCameraMotionDetectionEnabled(String cameraId, int val);

	/**
	 * Records the version code as a key with an empty value, so each distinct code appears once
	 * per instance however often it is marked.
	 */
	void markAppVersionHistory(String instanceId, int versionCode);

	void setAndroidVersion(String instanceId, String value);

	/**
	 * Works like markAppVersionHistory, keyed by the SDK code instead.
	 */
	void markAndroidSdkHistory(String instanceId, int sdkCode);

	void setInstanceDeviceBrand(String instanceId, String build_brand);

	void setInstanceDeviceModel(String instanceId, String build_model);

	void setInstanceDeviceCpuAbi(String instanceId, String build_cpu_abi);

	void setInstanceDeviceName(String instanceId, String devName);

	void setInstanceLatestLogin(String instanceId, String time);

	//----------------------------------------------------------------------------------------------------
}
