/*
 * Describes a chat group that Gson fills from JSON, ORMLite stores by its id, and Android passes
 * between components as a Parcelable. getCacheId hands that same id to the cache layer. The Parcel
 * constructor reads the fields in exactly the order writeToParcel writes them, so the two must
 * change together. lastMsgTime has no database column and is not parcelled, so it exists only on
 * the in-memory object. The kind string, together with the temp-group flag, decides which of the
 * group-type checks return true.
 */
package com.solrinia.hsdoctor.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.solrinia.hsdoctor.manager.CacheIdentifiable;

public class SessionGroup extends ErrorResponse implements Parcelable, CacheIdentifiable {

	public SessionGroup() {
		super();
	}

	public SessionGroup(Parcel in) {
		super();
		setId(in.readString());
		setAvatar(in.readString());
		setName(in.readString());
		setMaxUser(in.readInt());
		setTotal(in.readInt());
		setCreateAt(in.readLong());
		setOwnerId(in.readString());
		setKind(in.readString());

        // The array length must match the single element that writeToParcel writes, because
        // Parcel.readBooleanArray throws when the lengths differ. The initial value is overwritten
        // by the read.
        boolean[] bs = new boolean[]{isTempGroup};
        in.readBooleanArray(bs);
        setTempGroup(bs[0]);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(avatar);
		dest.writeString(name);
		dest.writeInt(maxUser);
		dest.writeInt(total);
		dest.writeLong(createAt);
		dest.writeString(ownerId);
		dest.writeString(kind);

        dest.writeBooleanArray(new boolean[]{isTempGroup});
	}

	@DatabaseField(id = true)
	private String id;

	@DatabaseField
	private String avatar;

	@DatabaseField
	private String name;

	@SerializedName("max_user")
	@DatabaseField(columnName = "max_user")
	private int maxUser;

	@DatabaseField
	private int total;

	@SerializedName("created_at")
	@DatabaseField(columnName = "created_at")
	private long createAt;

	@SerializedName("owner_id")
	@DatabaseField(columnName = "owner_id")
	private String ownerId;

	@DatabaseField(columnName = "is_temp_group")
	private boolean isTempGroup;

	private long lastMsgTime;

    @DatabaseField
	private String kind;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getMaxUser() {
		return maxUser;
	}

	public void setMaxUser(int maxUser) {
		this.maxUser = maxUser;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public long getCreateAt() {
		return createAt;
	}

	public void setCreateAt(long createAt) {
		this.createAt = createAt;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public boolean isTempGroup() {
		return isTempGroup;
	}

	public void setTempGroup(boolean isTempGroup) {
		this.isTempGroup = isTempGroup;
	}

	public long getLastMsgTime() {
		return lastMsgTime;
	}

	public void setLastMsgTime(long lastMsgTime) {
		this.lastMsgTime = lastMsgTime;
	}

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    /**
     * True only when the temp flag is set and kind is "private"; a non-temp group of kind
     * "private" gives false.
     */
    public boolean isPrivateTempGroup() {
        return isTempGroup && "private".equals(kind);
    }

    /**
     * Unlike isPrivateTempGroup, this checks kind alone and ignores the temp flag. Comparing
     * against the literal first makes a null kind return false.
     */
    public boolean isVipTempGroup(){
        return "vip".equals(kind);
    }

    public boolean isDccpHospital(){
        return "dccp-hospital".equals(kind);
    }

	/**
	 * The cache key is the same id that ORMLite uses as the primary key.
	 */
	@Override
	public String getCacheId() {
		return id;
	}

    public static final Creator<SessionGroup> CREATOR = new Creator<SessionGroup>() {

		@Override
		public SessionGroup[] newArray(int size) {
			return new SessionGroup[size];
		}

		@Override
		public SessionGroup createFromParcel(Parcel in) {
			return new SessionGroup(in);
		}
	};

}
