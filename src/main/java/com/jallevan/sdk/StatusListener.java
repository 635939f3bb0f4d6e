/*
 * Declares the single callback through which status events are handed to the app, one call for
 * each event. The trailing table pairs each status code from StatusCodes with what the numeric
 * arguments carry for it. The first argument identifies the user access, and nType is one of the
 * StatusCodes constants. The three params hold code-specific data such as video and audio ports,
 * counts, flags, modes or an error value, and many codes leave some of them unused.
 */
package com.jallevan.sdk;

/**
 * An implementation receives every status type through this one method, so it has to branch on
 * nType itself; StatusCodes.toString turns any nType into a readable name for logging, or into the
 * placeholder for values it does not list.
 */
public interface StatusListener
{
    /**
     * The method name keeps its capitalised spelling, so an implementation must declare
     * OnStatusCbk exactly for the override to match. Interface methods are implicitly public, so
     * the modifier adds nothing. The meaning of nParam1 to nParam3 depends on nType: the same
     * position can carry a port for one code and a count or flag for another. A handler should
     * therefore check nType before reading any of them, and treat unlisted positions as unused.
     */
    public void OnStatusCbk(int userAccessID,	int nType, int nParam1, int nParam2, int nParam3);
}

//          	        usrid	  type   param1 param2	 	param3
// FS_API_STATUS_LOGIN_ERROR_UNKNOWN                   		name     unknown -  等于errorCode

// FS_API_STATUS_OPEN_VIDEO_CONNECTING                  usrid -    connecting -  videoPort - audioPort
// FS_API_STATUS_OPEN_VIDEO_SUCCESS                     usrid -    success -  videoPort - audioPort
// FS_API_STATUS_OPEN_VIDEO_FAIL                        usrid -    fail -  videoPort - audioPort

// FS_API_STATUS_CHANGE_USER_PWD_OK                     usrid -    success -
// FS_API_STATUS_CHANGE_USER_PWD_ERROR                  usrid -     error16 -

// FS_API_STATUS_OPEN_TALK_SUCCESS                      usrid -    success -
// FS_API_STATUS_OPEN_TALK_FAIL_ACCESS_DENY             usrid -    fail -
// FS_API_STATUS_OPEN_TALK_FAIL_USED_BY_ANOTHER_USER    usrid -    fail -
// FS_API_STATUS_CLOSE_TALK_SUCCESS                     usrid -    success -
// FS_API_STATUS_CLOSE_TALK_FAIL                        usrid -    fail -

// STATUS_LOGIN_SUCCESS                                 usrid -    success -  videoPort - otherPort
// STATUS_LOGIN_FAIL_USR_PWD_ERROR                      usrid -    error16 -  videoPort - otherPort
// STATUS_LOGIN_FAIL_ACCESS_DENY                        usrid -    error16 -  videoPort - otherPort
// STATUS_LOGIN_FAIL_EXCEED_MAX_USER                    usrid -    error16 -  videoPort - otherPort
// STATUS_LOGIN_FAIL_CONNECT_FAIL                       usrid -    error16 -  videoPort - otherPort

// FS_API_STATUS_GET_DEV_STATE_SUCCESS                  usrid -    success - fSnapFlag fPlayFlag - fTalkFlag

// FS_API_STATUS_GET_IR_MODE_SUCCESS                    usrid -    success - IR_mode -

// FS_API_STATUS_GET_MOTION_DETECT_CONFIG_SUCCESS       usrid -    success - motionArmedValue - motionSensitivityValue

// FS_API_STATUS_GET_DEV_INFO_SUCCESS                   usrid -    success - videoType - porductMode

// FS_API_STATUS_GET_PRESET_POINT_LIST_SUCCESS          usrid -    success - count  -

// FS_API_STATUS_GET_MUSICS_NAME_SUCCESS                usrid -    success - count  -

// FS_API_STATUS_GET_PTZ_SPEED_SUCCESS                  usrid -   success -  speedValue  -

//-----------------------------------------------------
// FS_API_STATUS_GET_USER_LIST_SUCCESS                  usrid -   success -  user list count -

//------------------------------------------------------
// FS_API_STATUS_GET_PTZ_SELF_TEST_SUCCESS              usrid -   success -

//-------------------------------------------------------
// FS_API_STATUS_GET_PTZ_SELF_TEST_PRESET_SUCCESS         usrid -   success -

//-------------------------------------------------------
// FS_API_STATUS_GET_PTZ_CRUISE_MAP_LIST_SUCCESS         usrid -   success count

//-------------------------------------------------------
// FS_API_STATUS_GET_PTZ_CRUISE_MAP_INFO_SUCCESS         usrid -   success

//-------------------------------------------------------
// FS_API_STATUS_GET_USER_PERMISSION_MJ_SUCCESS          usrid -   success

//-------------------------------------------------------
// FS_API_STATUS_MOTION_DETECT_ALARM_SIGNAL              usrid -  alarm_count  -

//-------------------------------------------------------
// FS_API_STATUS_MJ_ALARM_SIGNAL_START                   usrid -  warn start -

//------------------------------------------------------
// FS_API_STATUS_MJ_ALARM_SIGNAL_END                    usrid -  warn end -

//------------------------------------------------------
// FS_API_STATUS_GET_SESSION_LIST_SUCCESS         usrid -   success  -

//------------------------------------------------------
// FS_API_STATUS_GET_LOG_SUCCESS         usrid -   success -

//------------------------------------------------------
// FS_API_STATUS_REFRESH_WIFI_LIST_SUCCESS         usrid -   success -

//------------------------------------------------------
// FS_API_STATUS_REFRESH_WIFI_LIST_FAILT           usrid -   fail    -

//------------------------------------------------------
// FS_API_STATUS_GET_WIFI_LIST_SUCCESS         usrid -   success    -

//------------------------------------------------------
// FS_API_STATUS_GET_SYSTEM_TIME_SUCCESS         success    -

//---------------------------------------------------
// FS_API_STATUS_DELETE_PRESET_POINT_SUCCESS       usrId   success  -

//----------------------------------------------------
// FS_API_STATUS_DELETE_PRESET_POINT_FAIL_ON_START    usrId   -   -
// FS_API_STATUS_DELETE_PRESET_POINT_FAIL_IN_CRUISE_MAP   usrId    -   -
