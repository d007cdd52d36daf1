// Stand-in for Baidu location's BDLocation (com.baidu.location): a location result with no fix.
package com.baidu.location;

public class BDLocation {

    public double getLatitude() {
        return Double.MIN_VALUE;
    }

    public double getLongitude() {
        return Double.MIN_VALUE;
    }

    public float getRadius() {
        return 0;
    }

    public String getCoorType() {
        return null;
    }

    public int getLocType() {
        return 0;
    }

    public String getProvince() {
        return null;
    }

    public String getCity() {
        return null;
    }

    public String getDistrict() {
        return null;
    }
}
