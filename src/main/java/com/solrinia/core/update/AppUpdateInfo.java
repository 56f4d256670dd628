/*
 * Carries one app update's metadata between components as a Parcelable. The parcel constructor and
 * writeToParcel handle the same eight fields in the same order, so changing one without the other
 * misaligns every later field on read. isForceUpdate decides whether the update is mandatory by
 * comparing the installed version code with forceMinVersion.
 */
package com.solrinia.core.update;

import android.os.Parcel;
import android.os.Parcelable;

import com.solrinia.core.utils.AppVersion;

public class AppUpdateInfo implements Parcelable {
    /**
     * 升级包unique key
     */
    private String appkey;

    /**
     * 升级包的MD5编码
     */
    private String md5;

    /**
     * 更新内容描述
     */
    private String updateDesc;

    /**
     * 版本编号
     */
    private int versionCode;

    /**
     * 不高于该版本号必升
     */
    private int forceMinVersion;

    /**
     * 升级包大小
     */
    private long size;

    /**
     * 客户端版本
     */
    private String versionName;

    /**
     * Address of the update package; it has no description, unlike the other fields.
     */
    private String downloadUrl;

    /**
     * Reads fields in exactly the order writeToParcel writes them.
     */
    public AppUpdateInfo(Parcel p) {
        appkey = p.readString();
        md5 = p.readString();
        updateDesc = p.readString();
        versionCode = p.readInt();
        forceMinVersion = p.readInt();
        size = p.readLong();
        versionName = p.readString();
        downloadUrl = p.readString();
    }

    public AppUpdateInfo() {

    }

    public String getAppkey() {
        return appkey;
    }

    public String getMd5() {
        return md5;
    }

    public String getUpdateDesc() {
        return updateDesc;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public long getSize() {
        return size;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getVersionName() {
        return versionName;
    }

    public boolean isForceUpdate(){
        // A non-positive forceMinVersion disables forcing. With forceMinVersion 120, installed
        // version 118 or 120 is forced to update, while 121 is not.
        return forceMinVersion > 0 && AppVersion.getVersionCode() <= forceMinVersion;
    }

    /**
     * Android looks up this field by name to rebuild instances from a Parcel.
     */
    public static Parcelable.Creator<AppUpdateInfo> CREATOR = new Parcelable.Creator()
    {
        public AppUpdateInfo createFromParcel(Parcel p) {

            return new AppUpdateInfo(p);
        }

        public AppUpdateInfo[] newArray(int size) {
            return new AppUpdateInfo[size];
        }

    };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel p, int i) {
        p.writeString(appkey);
        p.writeString(md5);
        p.writeString(updateDesc);
        p.writeInt(versionCode);
        p.writeInt(forceMinVersion);
        p.writeLong(size);
        p.writeString(versionName);
        p.writeString(downloadUrl);
    }
}
