/*
 * Parcelable record of a single user story. It holds an author uid, type codes, a location
 * (longitude, latitude, city, address, landmark), creation details, the content as a JSON string,
 * and read and delete flags. Sixteen fields go through writeToParcel and the Parcel constructor in
 * one fixed order. UserInfo carries a list of these through writeTypedList and this class's
 * CREATOR, so the layout here is part of UserInfo's parcel layout too.
 */
package com.prinofen.fyoung.entities;

import android.os.Parcel;
import android.os.Parcelable;

public class UserStory implements Parcelable {
	
	private int uid = 0;
	private int content_type = 0;
	/**
	 * Longitude and latitude are plain doubles that default to 0.0, so an unset location reads as
	 * 0.0 and 0.0, not as missing.
	 */
	private double lbs_lon = 0.0;
	private double lbs_lat = 0.0;
	private String lbs_city = "";
	private String lbs_address = "";
	private String lbs_landmark = "";
	private int create_type = 0;
	private String create_time = "";
	/**
	 * Parcel has no boolean write here, so this flag travels as a single byte.
	 */
	private boolean isdel = false;
	private String content_json = "";
	private int v_time = 0;
	private String device_name = "";
	private String create_ip = "";
	private String netmode = "";
    private int isread = 0;
    
    
	public UserStory() {
		super();
	}

	/**
	 * The read order must match writeToParcel one for one. Each readString is paired with a
	 * writeString, and the boolean is read back from a byte.
	 */
	public UserStory(Parcel in) {
		uid = in.readInt();
		content_type = in.readInt();
		lbs_lon = in.readDouble();
		lbs_lat = in.readDouble();
		lbs_city = in.readString();
		lbs_address = in.readString();
		lbs_landmark = in.readString();
		create_type = in.readInt();
		create_time = in.readString();
		// Any non-zero byte reads as true. writeToParcel only ever writes 1 or 0.
		isdel = ((in.readByte() != 0) ? true : false);
		content_json = in.readString();
		v_time = in.readInt();
		device_name = in.readString();
		create_ip = in.readString();
		netmode = in.readString();
        isread = in.readInt();
	}

	/**
	 * UserInfo's Parcel constructor passes this to createTypedArrayList to rebuild its story list.
	 */
	public static final Creator<UserStory> CREATOR = new Creator<UserStory>() {
		@Override
		public UserStory createFromParcel(Parcel in) {
			return new UserStory(in);
		}

		@Override
		public UserStory[] newArray(int size) {
			return new UserStory[size];
		}
	};

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getContent_type() {
		return content_type;
	}

	public void setContent_type(int content_type) {
		this.content_type = content_type;
	}

	public double getLbs_lon() {
		return lbs_lon;
	}

	public void setLbs_lon(double lbs_lon) {
		this.lbs_lon = lbs_lon;
	}

	public double getLbs_lat() {
		return lbs_lat;
	}

	public void setLbs_lat(double lbs_lat) {
		this.lbs_lat = lbs_lat;
	}

	public String getLbs_city() {
		return lbs_city;
	}

	public void setLbs_city(String lbs_city) {
		this.lbs_city = lbs_city;
	}

	public String getLbs_address() {
		return lbs_address;
	}

	public void setLbs_address(String lbs_address) {
		this.lbs_address = lbs_address;
	}

	public String getLbs_landmark() {
		return lbs_landmark;
	}

	public void setLbs_landmark(String lbs_landmark) {
		this.lbs_landmark = lbs_landmark;
	}

	public int getCreate_type() {
		return create_type;
	}

	public void setCreate_type(int create_type) {
		this.create_type = create_type;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public boolean isIsdel() {
		return isdel;
	}

	public void setIsdel(boolean isdel) {
		this.isdel = isdel;
	}

	public String getContent_json() {
		return content_json;
	}

	public void setContent_json(String content_json) {
		this.content_json = content_json;
	}

	public int getV_time() {
		return v_time;
	}

	public void setV_time(int v_time) {
		this.v_time = v_time;
	}

	public String getDevice_name() {
		return device_name;
	}

	public void setDevice_name(String device_name) {
		this.device_name = device_name;
	}

	public String getCreate_ip() {
		return create_ip;
	}

	public void setCreate_ip(String create_ip) {
		this.create_ip = create_ip;
	}

	public String getNetmode() {
		return netmode;
	}

	public void setNetmode(String netmode) {
		this.netmode = netmode;
	}

    public int getIsread() {
        return isread;
    }

    public void setIsread(int isread) {
        this.isread = isread;
    }

    @Override
	public int describeContents() {

		return 0;
	}

	/**
	 * The write order matches the Parcel constructor. Adding a field means adding it at the same
	 * position in both methods.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeInt(uid);
		dest.writeInt(content_type);
		dest.writeDouble(lbs_lon);
		dest.writeDouble(lbs_lat);
		dest.writeString(lbs_city);
		dest.writeString(lbs_address);
		dest.writeString(lbs_landmark);
		dest.writeInt(create_type);
		dest.writeString(create_time);
		// Encodes true as 1 and false as 0, which the constructor decodes with a non-zero test.
		dest.writeByte((byte) (isdel ? 1 : 0));
		dest.writeString(content_json);
		dest.writeInt(v_time);
		dest.writeString(device_name);
		dest.writeString(create_ip);
		dest.writeString(netmode);
        dest.writeInt(isread);
	}
}
