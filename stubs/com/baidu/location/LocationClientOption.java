/* Stand-in for the Baidu location SDK's request settings (com.baidu.location). */
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode {
        Battery_Saving
    }

    /**
     * Of these, only isNeedAddress affects this stub; the SDK honours all of them.
     */
    LocationMode locationMode = LocationMode.Battery_Saving;
    String coorType;
    int scanSpan;
    boolean needDeviceDirect;
    boolean isNeedAddress;

    public void setLocationMode(LocationMode mode) {
        locationMode = mode;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setNeedDeviceDirect(boolean needDeviceDirect) {
        this.needDeviceDirect = needDeviceDirect;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }
}
