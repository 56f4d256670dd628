/*
 * Models one member of a group: Gson fills it from JSON, ORMLite stores it with user_id as the
 * table's id, and Android parcels it between components. The Parcel constructor reads fourteen
 * values, including the inherited type, in the same order writeToParcel writes them, so any new
 * parcelled field must go in the same position in both. copy2UserInfo and isVIP hand the member's
 * data to UserInfo. getHsPrivilegesLevel turns the stored hs_level number into an
 * HsPrivilegeLevel.
 */
package com.solrinia.hsdoctor.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.solrinia.hsdoctor.constant.HsPrivilegeLevel;

public class SessionMember extends BasePinned implements Parcelable{

    /**
     * Sets type to 0 explicitly; the other fields stay unset until their setters run.
     */
    public SessionMember(String nick) {
        super();
        this.nick = nick;
        this.type = 0;
    }

    public SessionMember(int type, String nick) {
        super();
        this.nick = nick;
        this.type = type;
    }

    /**
     * type, listPosition and sectionPosition are inherited fields; this constructor fills all
     * three as well as the nick.
     */
    public SessionMember(int type, String nick, int sectionPosition, int position) {
        super();
        this.type = type;
        this.nick = nick;
        this.listPosition = position;
        this.sectionPosition = sectionPosition;
    }

    public SessionMember() {
        super();
    }

    public SessionMember(Parcel in) {
        super();
        setAvatar(in.readString());
        setGroupId(in.readString());
        setGroupName(in.readString());
        setNick(in.readString());
        setUserId(in.readString());
        setName(in.readString());
        setRole(in.readString());
        setHsUid(in.readString());
        setInvitorId(in.readString());
        setHsLevel(in.readInt());
		// Assigned directly because insuline has no setter. It is read between hsLevel and vip to
		// match the write order.
		this.insuline = in.readInt();
        setVip(in.readLong());
        setCreateAt(in.readLong());
        setType(in.readInt());
    }

    @DatabaseField(columnName = "user_nick")
    @SerializedName("user_nick")
    private String nick;

    /**
     * Rows are keyed on user_id alone, and no group column is part of the key.
     */
    @DatabaseField(columnName = "user_id", id = true)
    @SerializedName("user_id")
    private String userId;

    @DatabaseField(columnName = "user_name")
	@SerializedName("user_name")
	private String userName;

    @DatabaseField(columnName = "user_avatar")
    @SerializedName("user_avatar")
    private String avatar;

    @DatabaseField(columnName = "created_at")
	@SerializedName("created_at")
	private long createAt;

	@SerializedName("user_role")
	@DatabaseField(columnName = "user_role")
	private String role;

    @DatabaseField(columnName = "group_id")
    @SerializedName("group_id")
    private String groupId;

    @DatabaseField(columnName = "group_name")
    @SerializedName("group_name")
    private String groupName;

    @SerializedName("invitor_id")
    @DatabaseField(columnName = "invitor_id")
    private String invitorId;

    @SerializedName("hs_level")
    @DatabaseField(columnName = "hs_level")
    private int hsLevel;

    /**
     * The JSON key is "hs_user_id", while the database column is "hs_uid".
     */
    @SerializedName("hs_user_id")
    @DatabaseField(columnName = "hs_uid")
    private String hsUid;

	//vip到期时间，时间戳
    @DatabaseField(columnName = "vip_end_at")
    private long vip;
    /**
     * UI state only: it has no column and is not parcelled, so it is false again after a Parcel
     * round trip or a database load.
     */
    private boolean isChecked = false;
    /**
     * Has no SerializedName, so under Gson's default naming it is read from the key "insuline".
     * useInsuline treats only the value 1 as true.
     */
    @DatabaseField(columnName = "insuline")
    private int insuline;

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getInvitorId() {
        return invitorId;
    }

    public void setInvitorId(String invitorId) {
        this.invitorId = invitorId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	/**
	 * Reads and writes the userName field, which maps to "user_name".
	 */
	public String getName() {
		return userName;
	}

	public void setName(String name) {
		this.userName = name;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public long getCreateAt() {
		return createAt;
	}

	public void setCreateAt(long createAt) {
		this.createAt = createAt;
	}

	public long getVip() {
		return vip;
	}

	public void setVip(long vip) {
		this.vip = vip;
	}

    public int getHsLevel() {
        return hsLevel;
    }

    public void setHsLevel(int hsLevel) {
        this.hsLevel = hsLevel;
    }

    public String getHsUid() {
        return hsUid;
    }

    public void setHsUid(String hsUid) {
        this.hsUid = hsUid;
    }

	/**
	 * Returns true only for 1; 0, 2 or any other value gives false.
	 */
	public boolean useInsuline(){
		return 1 == insuline;
	}
	
    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Returns the nick as it is, which is null for members built without one.
     */
    @Override
    public String toString() {
        return nick;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(avatar);
        dest.writeString(groupId);
        dest.writeString(groupName);
        dest.writeString(nick);
        dest.writeString(userId);
        dest.writeString(userName);
        dest.writeString(role);
        dest.writeString(hsUid);
        dest.writeString(invitorId);
        dest.writeInt(hsLevel);
		dest.writeInt(insuline);
        dest.writeLong(vip);
        dest.writeLong(createAt);
        dest.writeInt(type);
    }

    /**
     * Copies seven fields into a new UserInfo, with userName becoming the full name. nick, the
     * group fields, invitorId, insuline and createAt are not carried over.
     */
    public UserInfo copy2UserInfo(){
        UserInfo userInfo = new UserInfo();
        userInfo.setAvatar(avatar);
        userInfo.setFullName(userName);
        userInfo.setUserId(userId);
        userInfo.setRole(role);
        userInfo.setVip(vip);
        userInfo.setHsLevel(hsLevel);
        userInfo.setHsUid(hsUid);
        return userInfo;
    }


    /**
     * Passes the VIP end timestamp to UserInfo.isVIP, which makes the decision.
     */
    public boolean isVIP() {
        return UserInfo.isVIP(vip);
    }

    public static final Creator<SessionMember> CREATOR = new Creator<SessionMember>() {

		@Override
		public SessionMember[] newArray(int size) {
			return new SessionMember[size];
		}

		@Override
		public SessionMember createFromParcel(Parcel in) {
			return new SessionMember(in);
		}
	};

	/**
	 * Maps the raw hs_level through HsPrivilegeLevel.fromLevel on every call; the result is not
	 * cached.
	 */
	public HsPrivilegeLevel getHsPrivilegesLevel(){
		return HsPrivilegeLevel.fromLevel(hsLevel);
	}

}
