/* Stand-in for the Baidu location SDK's result (com.baidu.location): a latitude, a longitude and an address. */
package com.baidu.location;

public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final String address;

    BDLocation(double latitude, double longitude, String address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Null unless the client's option asked for the address. */
    public String getAddrStr() {
        return address;
    }
}
