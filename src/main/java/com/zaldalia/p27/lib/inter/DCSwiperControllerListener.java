package com.zaldalia.p27.lib.inter;

import com.zaldalia.p27.lib.bluetooth4.DcBleDevice;

import java.util.List;
import java.util.Map;

public interface DCSwiperControllerListener
{

      
	/**
	 * While scanning for nearby devices.
	 */
    public abstract void onDeviceScanning();
    
    /**
	* scan bluetooth device stop.
	*/
	public abstract void onDeviceScanStopped();
	
	/**
	* Refresh the device list when ever a new device is found.
	* @param deviceList Device list get from the SDK.
	*/
	public abstract void onDeviceListRefresh(List<DcBleDevice> deviceList);
	
	/**
	 * When the device has been disconnected
	 */
	public abstract void onDeviceDisconnected();
	
	/**
	 * Waiting for device.
	 */
	public abstract void onWaitingForDevice();
	
    /**
     *When the device has been connected successfully
     */
    public abstract void onDeviceConnected();
    
    /**
     *When the device connected failed
     */
    public abstract void onDeviceConnectedFailed();
    
    /**
     * Waiting for card swipe.
     */
    public abstract void onWaitingForCardSwipe();
    
    /**
     * When the device has detected a card.
     */
    public abstract void onDetectedCard();
    
    /**
     * When an IC card needs to be inserted.
     */
    public abstract void onNeedInsertICCard(); 
    

    /**
     * Returns the card data.
     */
    public abstract void onReturnCardInfo(Map<String, String> cardInfo);
    
    /**
     * To notice we should write trade result to the device.
     */
    public abstract void onWriteTradeResult();
    
    /**
     * Returns the device information.
     */
    public abstract void onReturnDeviceInfo(Map<String, String> deviceInfo);
    
    /**
     * When an error occurs.
     */
    public abstract void onError(int intError);
    
    /**
     * When the datas, responded by the device, is in time out. 
     */
    public abstract void onTimeout();
    
}
