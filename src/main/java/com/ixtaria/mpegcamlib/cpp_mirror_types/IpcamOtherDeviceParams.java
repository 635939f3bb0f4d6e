/*
 * Type with no fields, passed to the onOtherDevicesParamsChanged callback of IpcamJni.Listener.
 */
package com.ixtaria.mpegcamlib.cpp_mirror_types;

public class IpcamOtherDeviceParams {
}
