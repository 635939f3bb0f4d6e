/*
 * Implements the database operations on Firebase Realtime Database. Each call builds a DbPaths
 * path from the current user id and then sets, removes, pushes or attaches a listener at that
 * path. The user id is shared state: setUserId sets it and clearUserId resets it. Paths are
 * computed when each call runs, so a listener stays on the path it was attached to even after the
 * id changes. Attached listeners are recorded with their path so removeListener can detach each
 * one from the same reference. Writes are issued without completion callbacks, so callers are not
 * told whether they succeeded.
 */
package com.ixtaria.occm.core.data.firebase.database;

import com.ixtaria.occm.core.data.db_firebase.pojos.FdbAlarm;
import com.ixtaria.occm.core.data.db_firebase.pojos.FdbCamera;
import com.ixtaria.occm.core.data.db_firebase.pojos.FdbInAppMotionSettings;
import com.ixtaria.occm.core.data.db_firebase.pojos.FdbUserAccount;
import com.ixtaria.occm.core.data.firebase.DatabaseApi;
import com.ixtaria.occm.core.data.runtime.new_pojos.Address;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class FirebaseDatabaseApi implements DatabaseApi {

	//----------------------------------------------------------------------------------------------------
	
	private Map<ChildEventListener, String> listeners = new HashMap<>();
	private FirebaseDatabase database;

	/**
	 * Read by every path-building call; written only through setUserId and clearUserId.
	 */
	private String userId = "";

	public FirebaseDatabaseApi(){
		database = FirebaseDatabase.getInstance();
	}

	//----------------------------------------------------------------------------------------------------
	
	private void attachListener(ChildEventListener l, String dbPath) {
		String msg = "add child-event-listener to DB path: " + dbPath;
		// child() accepts a multi-segment path, so the whole slash-separated DbPaths string
		// resolves to one nested reference.
		database.getReference().child(dbPath).addChildEventListener(l);
		// Attaching the same listener twice keeps only its latest path here, so removeListener
		// then detaches it from that path alone.
		listeners.put(l, dbPath);
	}

	private void removeValueAt(String path){
		database.getReference().child(path).removeValue();
	}

	private String newKeyAt(String path){
		// push() only generates a unique, time-ordered key on the client; nothing is written at
		// this point.
		return database.getReference().child(path).push().getKey();
	}

	private <T> void  setValueAt(String path, T val){
		database.getReference().child(path).setValue(val);
	}

	private <T> void  pushValueAt(String path, T val){

		// A null or empty path throws, and the catch below absorbs that and any exception from the
		// write, so this method returns silently in both cases.
		try {
			if(path != null && !path.isEmpty()) {
				// A key is generated under the path and the value is written at path/key, which
				// adds a new child instead of replacing existing ones.
				String key = database.getReference().child(path).push().getKey();
				database.getReference().child(path + "/" + key).setValue(val);
			}else
				throw new IllegalStateException();
		}catch(Throwable th){}
	}

	//----------------------------------------------------------------------------------------------------
	
	@Override
	public void addCameraLocalAddrListener(ChildEventListener l) {
		attachListener(l, DbPaths.cameraLocalAddrPath(userId));
	}

	@Override
	public void addCameraMotionSettingsListener(ChildEventListener l) {
		attachListener(l, DbPaths.cameraMotionSettingsPath(userId));
	}

	@Override
	public void setInstanceDeviceBrand(String instanceId, String build_brand) {
		setValueAt(DbPaths.instanceDeviceBrandKey(userId, instanceId), build_brand);
	}

	@Override
	synchronized public void deleteInstance(String instanceId) {
		// Removes the ID entry first, then both addresses, all for the same id.
		removeValueAt(DbPaths.cameraIdsKey(userId, instanceId));
		deleteCameraLocalAddr(instanceId);
		deleteCameraExternalAddr(instanceId);
	}

	@Override
	public void setCameraMotionDetectionEnabled(String cameraId, int val) {
		setValueAt(DbPaths.cameraMotionEnabledKey(userId, cameraId), val);
	}

	@Override
	public void deleteAlarmHistory(String id) {
		removeValueAt(DbPaths.alarmHistoryKey(userId, id));
	}

	@Override
	public void addCameraExternalAddrListener(ChildEventListener l) {
		attachListener(l, DbPaths.cameraExternalAddrPath(userId));
	}

	@Override
	public void addCameraModelListener(ChildEventListener l) {
		attachListener(l, DbPaths.cameraModelPath(userId));
	}

	@Override
	public void deleteCameraLocalAddr(String cameraId) {
		removeValueAt(DbPaths.cameraLocalAddrKey(userId, cameraId));
	}

	@Override
	public void setInstanceLatestLogin(String instanceId, String time) {
		setValueAt(DbPaths.instanceLatestLoginKey(userId, instanceId), time);
	}

	@Override
	public void setCameraModel(String cameraId, String model) {
		setValueAt(DbPaths.cameraModelKey(userId, cameraId), model);
	}

	@Override
	public void addAlarmHistoryListener(ChildEventListener l) {
		attachListener(l, DbPaths.alarmHistoryPath(userId));
	}

	@Override
	public void setCameraExternalAddr(String cameraId, Address addr) {
		setValueAt(DbPaths.cameraExternalAddrKey(userId, cameraId), addr);
	}

	@Override
	public void setInstanceDeviceName(String instanceId, String devName) {
		setValueAt(DbPaths.instanceDeviceNameKey(userId, instanceId), devName);
	}

	@Override
	public void setAlarmHistory(String id, FdbAlarm alrm) {
		setValueAt(DbPaths.alarmHistoryKey(userId, id), alrm);
	}

	@Override
	synchronized public void setCameraType(FdbCamera cam){
		// Writes only the type; the camera id becomes the key under the ID list.
		setValueAt(DbPaths.cameraIdsKey(userId, cam.id), cam.type);
	}

	@Override
	public String getServerTimestamp() {
		// ServerValue.TIMESTAMP is a placeholder map that the server replaces with its own time on
		// write; serialising it with Gson gives the caller that placeholder as text, not a time.
		return new Gson().toJson(ServerValue.TIMESTAMP);
	}

	@Override
	synchronized public void clearUserId() {
		userId = "";
	}

	@Override
	public void deleteCameraExternalAddr(String cameraId) {
		removeValueAt(DbPaths.cameraExternalAddrKey(userId, cameraId));
	}

	@Override
	public void markAppVersionHistory(String instanceId, int versionCode) {
		// The empty string is just a marker; the version code in the path carries the data, and
		// marking the same code again rewrites the same entry.
		setValueAt(DbPaths.appVersionHistoryEntryPath(userId, instanceId, versionCode), "");
	}

	@Override
	public void addInstanceId(String instanceId) {
		// Registers the instance id as a key with an empty value, so adding the same id twice
		// leaves a single entry.
		setValueAt(DbPaths.instanceIdsKey(userId, instanceId), "");
	}

	@Override
	public void setCameraName(String cameraId, String name) {
		setValueAt(DbPaths.cameraNameKey(userId, cameraId), name);
	}

	@Override
	public void setAndroidVersion(String instanceId, String value) {
		setValueAt(DbPaths.androidVersionKey(userId, instanceId), value);
	}

	@Override
	public String newAlarmHistoryKey() {
		// The key is generated under the current user's alarm history; nothing is stored until
		// setAlarmHistory writes at it.
		return newKeyAt(DbPaths.alarmHistoryPath(userId));
	}

	@Override
	synchronized public void removeListener(ChildEventListener l) {
		// A listener that was never attached, or was already removed, has no entry here and is
		// ignored.
		String dbPath = listeners.get(l);
		if (dbPath != null) {
			String msg = "remove child-event listener: " + dbPath;
			// The listener is detached from the recorded path, not a newly built one, so this
			// still works after the user id has changed.
			database.getReference().child(dbPath).removeEventListener(l);
			listeners.remove(l);
		}
	}

	@Override
	synchronized public void setUserId(String usrId) {
		userId = usrId;
	}

	@Override
	synchronized public void setUserAccount(FdbUserAccount fdbUserAccount) {
		fdbUserAccount.toString();
		// Writes the whole account object at the account path, replacing whatever was stored
		// there.
		database.getReference().child(DbPaths.accountPath(userId)).setValue(fdbUserAccount);
	}

	@Override
	public void addExternalAddrHistoryListener(ChildEventListener l) {
		attachListener(l, DbPaths.externalAddrHistoryPath(userId));
	}

	@Override
	public void markAndroidSdkHistory(String instanceId, int sdkCode) {
		setValueAt(DbPaths.androidSdkHistoryEntryPath(userId, instanceId, sdkCode), "");
	}

	@Override
	public void setInstanceDeviceCpuAbi(String instanceId, String build_cpu_abi) {
		setValueAt(DbPaths.instanceDeviceCpuAbiKey(userId, instanceId), build_cpu_abi);
	}

	@Override
	synchronized public void addCameraIdsListener(ChildEventListener l) {
		attachListener(l, DbPaths.cameraIdsPath(userId));
	}

	@Override
	public void addCameraNameListener(ChildEventListener l) {
		attachListener(l, DbPaths.cameraNamePath(userId));
	}

	@Override
	public void setCameraMotionSettings(String cameraId, FdbInAppMotionSettings fdbMotionSettings) {
		setValueAt(DbPaths.cameraMotionSettingsKey(userId, cameraId), fdbMotionSettings);
	}

	@Override
	public void setCameraLocalAddr(String cameraId, Address addr) {
		setValueAt(DbPaths.cameraLocalAddrKey(userId, cameraId), addr);
	}

	@Override
	public void pushExternalAddrHistory(String addr) {
		// Appends under a generated key, so earlier external addresses stay in the history.
		pushValueAt(DbPaths.externalAddrHistoryPath(userId), addr);
	}

	@Override
	public void addCameraMotionEnabledListener(ChildEventListener l) {
		attachListener(l, DbPaths.cameraMotionEnabledPath(userId));
	}

	@Override
	public void setInstanceDeviceModel(String instanceId, String build_model) {
		setValueAt(DbPaths.instanceDeviceModelKey(userId, instanceId), build_model);
	}

	//----------------------------------------------------------------------------------------------------
}
