/*
 * Plain holder for one Bluetooth device row: name, address and pairing status are each set and
 * read as strings, with no checks on their values.
 */
package com.oblario.mpos.bean;

/**
 * A Bluetooth device in the pairing list: name, address and "已配对"/"未配对".
 */
public class BtItemData {
    private String deviceName;
    private String address;
    private String status;

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
