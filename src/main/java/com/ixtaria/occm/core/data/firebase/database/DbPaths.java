/*
 * Builds the slash-separated Firebase Realtime Database paths for one user's data by joining the
 * fixed segment names in PathKeys onto a user root. The builders nest: most of them extend
 * camerasPath, instancesPath or dbRootPath, and each *Key method adds a camera, instance or alarm
 * id to its *Path. Each camera or instance attribute is its own map keyed by id, not a per-item
 * record, so a listener on a *Path sees that attribute for every item. No id is escaped, so an id
 * containing "/" would add extra levels; every id must be a single path segment.
 */
package com.ixtaria.occm.core.data.firebase.database;

public class DbPaths {

	//----------------------------------------------------------------------------------------------------

	public static class PathKeys{
		/**
		 * Changing any of these names moves every path built from it, and data stored under the
		 * old name is no longer reached.
		 */
		public static String usersNode = "users";
		/**
		 * Every per-user category sits under this node, between the user id and the category name.
		 */
		public static String dbNode = "db_1";
		public static String accountNode = "account";
		public static String camerasNode = "cameras";
		public static String cameraIdsNode = "IDs";
		public static String nameNode = "name";
		public static String modelNode = "model";
		public static String localAddrNode = "local_addr";
		public static String externalAddrNode = "external_addr";
		public static String motionSettingsNode = "motion_settings";
		public static String motionDetectionEnabledNode = "motion_detection_enabled";
		public static String externalAddrHistoryNode = "external_addr_history";
		public static String alarmsNode = "alarms";
		public static String historyNode = "history";
		public static String instancesNode = "instances";
		/**
		 * Shares the text "IDs" with cameraIdsNode, but the two sit under different parents
		 * (cameras and instances), so their paths never collide.
		 */
		public static String instanceIdsNode = "IDs";
		public static String deviceNameNode = "device_name";
		public static String appVersionHistoryNode = "app_version_history";
		public static String androidVersionNode = "android_version";
		public static String androidSdkCodeHistoryNode = "android_sdk_code_history";
		public static String deviceBrandNode = "device_brand";
		public static String deviceModelNode = "device_model";
		public static String deviceCpuAbiNode = "device_cpu_abi";
		public static String latestLoginNode = "latest_login";
	}

	//----------------------------------------------------------------------------------------------------
	
	static String userRootPath(String usrId){
		// For example, "u1" gives "users/u1".
		return PathKeys.usersNode + "/" + usrId;
	}
	
	/**
	 * For example, "u1" gives "users/u1/db_1", the common prefix of every other path in this
	 * class.
	 */
	static String dbRootPath(String usrId){
		return userRootPath(usrId) + "/" + PathKeys.dbNode;
	}

	/**
	 * For example, "u1" gives "users/u1/db_1/account", where the whole account object is stored as
	 * one value.
	 */
	static String accountPath(String usrId){
		return dbRootPath(usrId) + "/" + PathKeys.accountNode;
	}

	//----------------------------------------------------------------------------------------------------

	static String camerasPath(String usrId){
		// For example, "u1" gives "users/u1/db_1/cameras"; the ID list and each attribute map hang
		// below this.
		return dbRootPath(usrId) + "/" + PathKeys.camerasNode;
	}
	
	/**
	 * The child keys of this node are the camera ids, and their values are the camera types.
	 */
	static String cameraIdsPath(String usrId){
		return camerasPath(usrId) + "/" + PathKeys.cameraIdsNode;
	}

	/**
	 * For example, ("u1", "c7") gives "users/u1/db_1/cameras/IDs/c7".
	 */
	static String cameraIdsKey(String usrId, String camId){
		return cameraIdsPath(usrId) + "/" + camId;
	}

	static String cameraNamePath(String usrId){
		return camerasPath(usrId) + "/" + PathKeys.nameNode;
	}

	/**
	 * For example, ("u1", "c7") gives "users/u1/db_1/cameras/name/c7"; the model and address keys
	 * below follow the same pattern with their own segments.
	 */
	static String cameraNameKey(String usrId, String camId){
		return cameraNamePath(usrId) + "/" + camId;
	}

	static String cameraModelPath(String usrId){
		return camerasPath(usrId) + "/" + PathKeys.modelNode;
	}

	static String cameraModelKey(String usrId, String camId){
		return cameraModelPath(usrId) + "/" + camId;
	}

	static String cameraLocalAddrPath(String usrId){
		return camerasPath(usrId) + "/" + PathKeys.localAddrNode;
	}

	static String cameraLocalAddrKey(String usrId, String camId){
		return cameraLocalAddrPath(usrId) + "/" + camId;
	}

	//----------------------------------------------------------------------------------------------------

	static String cameraExternalAddrPath(String userId) {
		return camerasPath(userId) + "/" + PathKeys.externalAddrNode;
	}

	static String cameraExternalAddrKey(String usrId, String camId){
		return cameraExternalAddrPath(usrId) + "/" + camId;
	}

	/**
	 * Unlike the camera addresses, this list sits directly under the user's db root and holds no
	 * camera id; entries are appended beneath it.
	 */
	static String externalAddrHistoryPath(String userId) {
		return dbRootPath(userId) + "/" + PathKeys.externalAddrHistoryNode;
	}

	//----------------------------------------------------------------------------------------------------

	static String cameraMotionSettingsPath(String userId) {
		return camerasPath(userId) + "/" + PathKeys.motionSettingsNode;
	}

	static String cameraMotionSettingsKey(String usrId, String camId){
		return cameraMotionSettingsPath(usrId) + "/" + camId;
	}

	//----------------------------------------------------------------------------------------------------

	static String alarmsPath(String usrId){
		return dbRootPath(usrId) + "/" + PathKeys.alarmsNode;
	}

	/**
	 * For example, "u1" gives "users/u1/db_1/alarms/history", whose children are keyed by alarm
	 * id.
	 */
	static String alarmHistoryPath(String usrId){
		return alarmsPath(usrId) + "/" + PathKeys.historyNode;
	}

	static String alarmHistoryKey(String usrId, String alrmId){
		return alarmHistoryPath(usrId) + "/" + alrmId;
	}

	//----------------------------------------------------------------------------------------------------

	static String cameraMotionEnabledPath(String usrId) {
		return camerasPath(usrId) + "/" + PathKeys.motionDetectionEnabledNode;
	}

	/**
	 * For example, ("u1", "c7") gives "users/u1/db_1/cameras/motion_detection_enabled/c7".
	 */
	static String cameraMotionEnabledKey(String usrId, String camId) {
		return cameraMotionEnabledPath(usrId) + "/" + camId;
	}

	//----------------------------------------------------------------------------------------------------

	static String instancesPath(String usrId){
		// Per-install data mirrors the camera layout: each attribute is a map keyed by instance id
		// under this node.
		return dbRootPath(usrId) + "/" + PathKeys.instancesNode;
	}

	//----------------------------------------------------------------------------------------------------

	static String instanceIdsPath(String usrId){
		return instancesPath(usrId) + "/" + PathKeys.instanceIdsNode;
	}

	/**
	 * For example, ("u1", "i2") gives "users/u1/db_1/instances/IDs/i2".
	 */
	static String instanceIdsKey(String usrId, String instanceId) {
		return instanceIdsPath(usrId) + "/" + instanceId;
	}

	//----------------------------------------------------------------------------------------------------

	static String instanceAppVersionHistoryPath(String userId) {
		return instancesPath(userId) + "/" + PathKeys.appVersionHistoryNode;
	}

	static String appVersionHistoryKey(String userId, String instanceId) {
		return instanceAppVersionHistoryPath(userId) + "/" + instanceId;
	}

	/**
	 * The int is appended in decimal, so ("u1", "i2", 42) gives
	 * "users/u1/db_1/instances/app_version_history/i2/42"; the code itself is the key.
	 */
	static String appVersionHistoryEntryPath(String userId, String instanceId, int versionCode) {
		return appVersionHistoryKey(userId, instanceId) + "/" + versionCode;
	}

	//----------------------------------------------------------------------------------------------------

	static String instanceAndroidVersionPath(String userId) {
		return instancesPath(userId) + "/" + PathKeys.androidVersionNode;
	}

	static String androidVersionKey(String userId, String instanceId) {
		return instanceAndroidVersionPath(userId) + "/" + instanceId;
	}

	//----------------------------------------------------------------------------------------------------

	static String instanceAndroidSdkHistoryPath(String userId) {
		return instancesPath(userId) + "/" + PathKeys.androidSdkCodeHistoryNode;
	}

	static String androidSdkHistoryKey(String userId, String instanceId) {
		return instanceAndroidSdkHistoryPath(userId) + "/" + instanceId;
	}

	/**
	 * Same shape as the app version entry; for example, ("u1", "i2", 30) gives
	 * ".../instances/android_sdk_code_history/i2/30".
	 */
	static String androidSdkHistoryEntryPath(String userId, String instanceId, int sdkCode) {
		return androidSdkHistoryKey(userId, instanceId) + "/" + sdkCode;
	}

	//----------------------------------------------------------------------------------------------------

	static String instanceDeviceBrandPath(String userId) {
		return instancesPath(userId) + "/" + PathKeys.deviceBrandNode;
	}

	static String instanceDeviceBrandKey(String usrId, String instanceId){
		return instanceDeviceBrandPath(usrId) + "/" + instanceId;
	}

	//----------------------------------------------------------------------------------------------------

	static String instanceDeviceModelPath(String userId) {
		return instancesPath(userId) + "/" + PathKeys.deviceModelNode;
	}

	static String instanceDeviceModelKey(String usrId, String instanceId){
		return instanceDeviceModelPath(usrId) + "/" + instanceId;
	}

	//----------------------------------------------------------------------------------------------------

	static String instanceDeviceCpuAbiPath(String userId) {
		return instancesPath(userId) + "/" + PathKeys.deviceCpuAbiNode;
	}

	static String instanceDeviceCpuAbiKey(String usrId, String instanceId){
		return instanceDeviceCpuAbiPath(usrId) + "/" + instanceId;
	}

	//----------------------------------------------------------------------------------------------------

	static String instanceDeviceNamePath(String userId) {
		return instancesPath(userId) + "/" + PathKeys.deviceNameNode;
	}

	static String instanceDeviceNameKey(String usrId, String instanceId){
		return instanceDeviceNamePath(usrId) + "/" + instanceId;
	}

	//----------------------------------------------------------------------------------------------------

	static String instanceLatestLoginPath(String userId) {
		return instancesPath(userId) + "/" + PathKeys.latestLoginNode;
	}

	/**
	 * For example, ("u1", "i2") gives "users/u1/db_1/instances/latest_login/i2".
	 */
	static String instanceLatestLoginKey(String usrId, String instanceId) {
		return instanceLatestLoginPath(usrId) + "/" + instanceId;
	}

	//----------------------------------------------------------------------------------------------------
}
