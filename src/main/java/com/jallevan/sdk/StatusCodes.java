/*
 * Defines the integer status codes that reach StatusListener and turns any of them back into its
 * constant's name for logging. The codes come in blocks that start at multiples of 16 (0, 16, 48,
 * 64, 80, 96, 112), with unused values between the blocks. toString fills its name table on first
 * use and afterwards only looks codes up. Any value not in the table gets a fixed placeholder.
 */
package com.jallevan.sdk;

import android.util.SparseArray;

public class StatusCodes
{
    //----------------------------------------------------
    // login status
    public static final int STATUS_LOGIN_SUCCESS             = 0;  // 登录成功
    /**
     * The login codes 0 through 5 are consecutive, and 0 is the only success value among them;
     * FS_API_STATUS_LOGIN_ERROR_UNKNOWN keeps a different prefix from the other five, and toString
     * reproduces that prefix.
     */
    public static final int STATUS_LOGIN_FAIL_USR_PWD_ERROR  = 1;  // 用户密码错误
    public static final int STATUS_LOGIN_FAIL_ACCESS_DENY    = 2;  // 用户被锁定
    public static final int STATUS_LOGIN_FAIL_EXCEED_MAX_USER= 3;  // 在线用户超过最大值
    public static final int STATUS_LOGIN_FAIL_CONNECT_FAIL   = 4;  // 连接失败
    public static final int FS_API_STATUS_LOGIN_ERROR_UNKNOWN= 5;  // 未知错误

    //----------------------------------------------------
    // play
    public static final int FS_API_STATUS_SNAP_SUCCESS  = 6;     // 抓拍成功

    //----------------------------------------------------
    // vidoe
    public static final int FS_API_STATUS_OPEN_VIDEO_SUCCESS     = 16;  // 打开视频成功
    /**
     * The video codes 16..18 run straight on into the IR mode codes 19..21 and the password codes
     * 22..23, so 16 through 23 form one block without gaps.
     */
    public static final int FS_API_STATUS_OPEN_VIDEO_CONNECTING  = 17;  // 正在连接中，界面显示等待指示
    public static final int FS_API_STATUS_OPEN_VIDEO_FAIL        = 18;  // 打开视频失败

    //----------------------------------------------------
    // IR mode config
    public static final int FS_API_STATUS_IR_MODE_AUTO        = 19;  // 自动模式设置成功
    /**
     * Each IR code reports which mode was set, so a handler can tell auto, manual on and manual
     * off apart from the code alone, without reading the parameters.
     */
    public static final int FS_API_STATUS_IR_MODE_MANUAL_ON   = 20;  // 手动打开设置成功
    public static final int FS_API_STATUS_IR_MODE_MANUAL_OFF  = 21;  // 手动关闭设置成功

    //----------------------------------------------------
    // modify dev's pwd
    public static final int FS_API_STATUS_CHANGE_USER_PWD_OK     = 22; // 设备密码修改成功
    public static final int FS_API_STATUS_CHANGE_USER_PWD_ERROR  = 23; // 设备密码修改失败


    //----------------------------------------------------
    // talk status
    public static final int FS_API_STATUS_OPEN_TALK_SUCCESS                  = 48;  // 可以开始对讲
    /**
     * The talk block 48..52 covers opening (one success and two distinct failures) and closing
     * (one success and one failure); values 24..47 are unused.
     */
    public static final int FS_API_STATUS_OPEN_TALK_FAIL_ACCESS_DENY         = 49;  // 无权限开启对讲
    public static final int FS_API_STATUS_OPEN_TALK_FAIL_USED_BY_ANOTHER_USER= 50; // 其它用户正在对讲
    public static final int FS_API_STATUS_CLOSE_TALK_SUCCESS                 = 51;  // 正常关闭对讲
    public static final int FS_API_STATUS_CLOSE_TALK_FAIL                    = 52;  // 对讲关闭失败

    //-----------------------------------------------------
    public static final int FS_API_STATUS_GET_DEV_STATE_SUCCESS                = 64;  // 获取设备状态命令成功
    /**
     * Codes 64..76 are consecutive, one per query that succeeded; these codes carry no separate
     * failure value in this class.
     */
    public static final int FS_API_STATUS_GET_IR_MODE_SUCCESS                  = 65;  // 获取设备IR状态命令成功
    public static final int FS_API_STATUS_GET_MOTION_DETECT_CONFIG_SUCCESS     = 66;  // 获取设备监测侦到的命令成功
    public static final int FS_API_STATUS_GET_DEV_INFO_SUCCESS                 = 67;  // 获取设备基本信息命令成功
    public static final int FS_API_STATUS_GET_USER_LIST_SUCCESS                = 68;  // 获取设备用户列表命令成功
    public static final int FS_API_STATUS_GET_PRESET_POINT_LIST_SUCCESS        = 69;  // 获取设备预置点命令成功
    public static final int FS_API_STATUS_GET_MUSICS_NAME_SUCCESS              = 70;  // 获取设备报警提示音乐的命令成功
    public static final int FS_API_STATUS_GET_PTZ_SPEED_SUCCESS                = 71;  // 获取设备云台转速命令成功
    public static final int FS_API_STATUS_GET_PTZ_SELF_TEST_SUCCESS            = 72;  // 获取设备云台自检命令成功
    public static final int FS_API_STATUS_GET_PTZ_SELF_TEST_PRESET_SUCCESS     = 73;  // 获取设备清除预置点命令成功
    public static final int FS_API_STATUS_GET_PTZ_CRUISE_MAP_LIST_SUCCESS      = 74;  // 获取设备巡航路线命令成功
    public static final int FS_API_STATUS_GET_PTZ_CRUISE_MAP_INFO_SUCCESS      = 75;  // 获取设备巡航开启命令成功
    public static final int FS_API_STATUS_GET_USER_PERMISSION_MJ_SUCCESS       = 76;  // 获取用户权限命令成功
    //-----------------------------------------------------
    public static final int FS_API_STATUS_MOTION_DETECT_ALARM_SIGNAL  = 80; // 移动侦测报警
    /**
     * Start and end of an alarm arrive as two separate codes, so a handler that tracks an active
     * alarm has to see both.
     */
    public static final int FS_API_STATUS_MJ_ALARM_SIGNAL_START       = 81; // 报警开启
    public static final int FS_API_STATUS_MJ_ALARM_SIGNAL_END         = 82; // 报警结束
    //-----------------------------------------------------
    public static final int FS_API_STATUS_GET_SESSION_LIST_SUCCESS    = 96;
    /**
     * The codes 96..102 have no trailing comments; REFRESH_WIFI_LIST_FAILT is the failure
     * counterpart of 98, and its name stays as spelled because toString returns that exact text.
     */
    public static final int FS_API_STATUS_GET_LOG_SUCCESS             = 97;
    public static final int FS_API_STATUS_REFRESH_WIFI_LIST_SUCCESS   = 98;
    public static final int FS_API_STATUS_REFRESH_WIFI_LIST_FAILT     = 99;
    public static final int FS_API_STATUS_GET_WIFI_LIST_SUCCESS       = 100;
    public static final int FS_API_STATUS_GET_SYSTEM_TIME_SUCCESS     = 101;
    public static final int FS_API_STATUS_DELETE_PRESET_POINT_SUCCESS = 102;
    //-----------------------------------------------------
    public static final int FS_API_STATUS_DELETE_PRESET_POINT_FAIL_ON_START    = 112;
    /**
     * The 112 block holds only failures for deleting a preset point; the matching success code,
     * 102, sits in the block before it.
     */
    public static final int FS_API_STATUS_DELETE_PRESET_POINT_FAIL_IN_CRUISE_MAP  = 113;
    //-----------------------------------------------------
    private static SparseArray<String> sCodesToStrings = null;

    //-----------------------------------------------------
    public static String toString(int status)
    {
        // The table stays null until the first call, is filled exactly once, and is then reused;
        // the static field has no locking around it.
        if (null == sCodesToStrings)
        {
            // SparseArray keys on plain ints without boxing; if two constants ever shared a value,
            // the later put would replace the earlier name.
            sCodesToStrings = new SparseArray<>();

            // login status
            sCodesToStrings.put(STATUS_LOGIN_SUCCESS,                        "STATUS_LOGIN_SUCCESS");
            // Each entry maps a constant to its own identifier spelled exactly, so logs show the
            // same text as the source; a newly added constant needs its own put here, or it prints
            // as the placeholder.
            sCodesToStrings.put(STATUS_LOGIN_FAIL_USR_PWD_ERROR,             "STATUS_LOGIN_FAIL_USR_PWD_ERROR");
            sCodesToStrings.put(STATUS_LOGIN_FAIL_ACCESS_DENY,               "STATUS_LOGIN_FAIL_ACCESS_DENY");
            sCodesToStrings.put(STATUS_LOGIN_FAIL_EXCEED_MAX_USER,           "STATUS_LOGIN_FAIL_EXCEED_MAX_USER");
            sCodesToStrings.put(STATUS_LOGIN_FAIL_CONNECT_FAIL,              "STATUS_LOGIN_FAIL_CONNECT_FAIL");
            sCodesToStrings.put(FS_API_STATUS_LOGIN_ERROR_UNKNOWN,           "FS_API_STATUS_LOGIN_ERROR_UNKNOWN");

            // play
            sCodesToStrings.put(FS_API_STATUS_SNAP_SUCCESS,                  "FS_API_STATUS_SNAP_SUCCESS");

            // vidoe
            sCodesToStrings.put(FS_API_STATUS_OPEN_VIDEO_SUCCESS,            "FS_API_STATUS_OPEN_VIDEO_SUCCESS");
            sCodesToStrings.put(FS_API_STATUS_OPEN_VIDEO_CONNECTING,         "FS_API_STATUS_OPEN_VIDEO_CONNECTING");
            sCodesToStrings.put(FS_API_STATUS_OPEN_VIDEO_FAIL,               "FS_API_STATUS_OPEN_VIDEO_FAIL");

            // The IR mode and password entries sit below the video heading comment, but they are
            // separate groups of codes.
            sCodesToStrings.put(FS_API_STATUS_IR_MODE_AUTO,                  "FS_API_STATUS_IR_MODE_AUTO");
            sCodesToStrings.put(FS_API_STATUS_IR_MODE_MANUAL_ON,             "FS_API_STATUS_IR_MODE_MANUAL_ON");
            sCodesToStrings.put(FS_API_STATUS_IR_MODE_MANUAL_OFF,            "FS_API_STATUS_IR_MODE_MANUAL_OFF");

            sCodesToStrings.put(FS_API_STATUS_CHANGE_USER_PWD_OK,            "FS_API_STATUS_CHANGE_USER_PWD_OK");
            sCodesToStrings.put(FS_API_STATUS_CHANGE_USER_PWD_ERROR,         "FS_API_STATUS_CHANGE_USER_PWD_ERROR");

            // talk status
            sCodesToStrings.put(FS_API_STATUS_OPEN_TALK_SUCCESS,             "FS_API_STATUS_OPEN_TALK_SUCCESS");
            sCodesToStrings.put(FS_API_STATUS_OPEN_TALK_FAIL_ACCESS_DENY,    "FS_API_STATUS_OPEN_TALK_FAIL_ACCESS_DENY");
            sCodesToStrings.put(FS_API_STATUS_OPEN_TALK_FAIL_USED_BY_ANOTHER_USER,   "FS_API_STATUS_OPEN_TALK_FAIL_USED_BY_ANOTHER_USER");

            sCodesToStrings.put(FS_API_STATUS_CLOSE_TALK_SUCCESS,            "FS_API_STATUS_CLOSE_TALK_SUCCESS");
            sCodesToStrings.put(FS_API_STATUS_CLOSE_TALK_FAIL,               "FS_API_STATUS_CLOSE_TALK_FAIL");
            //-----------------------------------------------------
            sCodesToStrings.put(FS_API_STATUS_GET_DEV_STATE_SUCCESS,               "FS_API_STATUS_GET_DEV_STATE_SUCCESS");
            sCodesToStrings.put(FS_API_STATUS_GET_IR_MODE_SUCCESS,                 "FS_API_STATUS_GET_IR_MODE_SUCCESS");
            sCodesToStrings.put(FS_API_STATUS_GET_MOTION_DETECT_CONFIG_SUCCESS,    "FS_API_STATUS_GET_MOTION_DETECT_CONFIG_SUCCESS");
            sCodesToStrings.put(FS_API_STATUS_GET_DEV_INFO_SUCCESS,                "FS_API_STATUS_GET_DEV_INFO_SUCCESS");
            sCodesToStrings.put(FS_API_STATUS_GET_USER_LIST_SUCCESS,               "FS_API_STATUS_GET_USER_LIST_SUCCESS");
            sCodesToStrings.put(FS_API_STATUS_GET_PRESET_POINT_LIST_SUCCESS,       "FS_API_STATUS_GET_PRESET_POINT_LIST_SUCCESS");
            sCodesToStrings.put(FS_API_STATUS_GET_MUSICS_NAME_SUCCESS,             "FS_API_STATUS_GET_MUSICS_NAME_SUCCESS");
            sCodesToStrings.put(FS_API_STATUS_GET_PTZ_SPEED_SUCCESS,               "FS_API_STATUS_GET_PTZ_SPEED_SUCCESS");
            sCodesToStrings.put(FS_API_STATUS_GET_PTZ_SELF_TEST_SUCCESS,           "FS_API_STATUS_GET_PTZ_SELF_TEST_SUCCESS");
            sCodesToStrings.put(FS_API_STATUS_GET_PTZ_SELF_TEST_PRESET_SUCCESS,    "FS_API_STATUS_GET_PTZ_SELF_TEST_PRESET_SUCCESS");
            sCodesToStrings.put(FS_API_STATUS_GET_PTZ_CRUISE_MAP_LIST_SUCCESS,     "FS_API_STATUS_GET_PTZ_CRUISE_MAP_LIST_SUCCESS");
            sCodesToStrings.put(FS_API_STATUS_GET_PTZ_CRUISE_MAP_INFO_SUCCESS,     "FS_API_STATUS_GET_PTZ_CRUISE_MAP_INFO_SUCCESS");
            sCodesToStrings.put(FS_API_STATUS_GET_USER_PERMISSION_MJ_SUCCESS,      "FS_API_STATUS_GET_USER_PERMISSION_MJ_SUCCESS");
            //-----------------------------------------------------
            sCodesToStrings.put(FS_API_STATUS_MOTION_DETECT_ALARM_SIGNAL,          "FS_API_STATUS_MOTION_DETECT_ALARM_SIGNAL");
            sCodesToStrings.put(FS_API_STATUS_MJ_ALARM_SIGNAL_START,               "FS_API_STATUS_MJ_ALARM_SIGNAL_START");
            sCodesToStrings.put(FS_API_STATUS_MJ_ALARM_SIGNAL_END,                 "FS_API_STATUS_MJ_ALARM_SIGNAL_END");
            //-----------------------------------------------------
            sCodesToStrings.put(FS_API_STATUS_GET_SESSION_LIST_SUCCESS,            "FS_API_STATUS_GET_SESSION_LIST_SUCCESS");
            sCodesToStrings.put(FS_API_STATUS_GET_LOG_SUCCESS,                     "FS_API_STATUS_GET_LOG_SUCCESS");
            sCodesToStrings.put(FS_API_STATUS_REFRESH_WIFI_LIST_SUCCESS,           "FS_API_STATUS_REFRESH_WIFI_LIST_SUCCESS");
            sCodesToStrings.put(FS_API_STATUS_REFRESH_WIFI_LIST_FAILT,             "FS_API_STATUS_REFRESH_WIFI_LIST_FAILT");
            sCodesToStrings.put(FS_API_STATUS_GET_WIFI_LIST_SUCCESS,               "FS_API_STATUS_GET_WIFI_LIST_SUCCESS");
            sCodesToStrings.put(FS_API_STATUS_GET_SYSTEM_TIME_SUCCESS,             "FS_API_STATUS_GET_SYSTEM_TIME_SUCCESS");
            sCodesToStrings.put(FS_API_STATUS_DELETE_PRESET_POINT_SUCCESS,         "FS_API_STATUS_DELETE_PRESET_POINT_SUCCESS");
            //-----------------------------------------------------
            sCodesToStrings.put(FS_API_STATUS_DELETE_PRESET_POINT_FAIL_ON_START,      "FS_API_STATUS_DELETE_PRESET_POINT_FAIL_ON_START");
            // This is the last put; anything above 113, or in any unused gap, falls through to the
            // placeholder below.
            sCodesToStrings.put(FS_API_STATUS_DELETE_PRESET_POINT_FAIL_IN_CRUISE_MAP,"FS_API_STATUS_DELETE_PRESET_POINT_FAIL_IN_CRUISE_MAP");
        }

        // SparseArray.get returns null for a missing key; e.g. toString(18) returns
        // "FS_API_STATUS_OPEN_VIDEO_FAIL", while toString(7), which falls in the gap after 6,
        // returns "<unknown status code>".
        final String code_str = sCodesToStrings.get(status);
        // The method never returns null, so its result can be concatenated into log text without a
        // check.
        return (null != code_str) ? code_str : "<unknown status code>";
    }
}
