package com.zaldalia.p27.lib.bluetooth4;

/**
 * Stand-in for the P27 SDK's scanned BLE device: only the element type of
 * DCSwiperControllerListener.onDeviceListRefresh; the stand-in never scans, and no member is used.
 */
public class DcBleDevice {
}
