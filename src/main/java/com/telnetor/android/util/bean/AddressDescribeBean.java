/*
 * Holds one location result as plain mutable fields: coordinates, altitude, a place name and
 * detailed address, a type code, a reason text, a fix time string and an accuracy radius. There is
 * a getter and setter per field, with no validation and no derived values. The toString output
 * lists every field, quotes the four string fields and prints null for any string never set.
 */
package com.telnetor.android.util.bean;

/**
 * 
描述：标准地址描述bean实体
 */
public class AddressDescribeBean {
	private String name;
	private double latitude;
	private double longitude;
	private double altitude;      //海拔
	private String detailAddress;//详细地址
	private String reason;
	private int locType;
	private String gpsTime;      //gps获取时间
	private float radius;        //定位精度范围

	public double getAltitude() {
		return altitude;
	}
	public String getDetailAddress() {
		return detailAddress;
	}
	public String getGpsTime() {
		return gpsTime;
	}
	public double getLatitude() {
		return latitude;
	}
	public int getLocType() {
		return locType;
	}
	public double getLongitude() {
		return longitude;
	}
	public String getName() {
		return name;
	}
	public float getRadius() {
		return radius;
	}
	public String getReason() {
		return reason;
	}

	public void setAltitude(double altitude) {
		this.altitude = altitude;
	}
	
	public void setDetailAddress(String detailAddress) {
		this.detailAddress = detailAddress;
	}
	public void setGpsTime(String gpsTime) {
		this.gpsTime = gpsTime;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public void setLocType(int locType) {
		this.locType = locType;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setRadius(float radius) {
		this.radius = radius;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
	@Override
	public String toString() {
		// Numeric fields print with Java's default formatting, so an unset coordinate shows as 0.0
		// rather than being left out.
		return "AddressDescribeBean{" +
				"name='" + name + '\'' +
				", latitude=" + latitude +
				", longitude=" + longitude +
				", altitude=" + altitude +
				", detailAddress='" + detailAddress + '\'' +
				", reason='" + reason + '\'' +
				", locType=" + locType +
				", gpsTime='" + gpsTime + '\'' +
				", radius=" + radius +
				'}';
	}
}
