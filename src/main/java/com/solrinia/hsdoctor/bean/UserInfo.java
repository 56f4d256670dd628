package com.solrinia.hsdoctor.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The signed-in user as the server sends it. UserManager caches it as JSON and UserProvider
 * reads the same JSON by key, so the serialized names here are the keys both sides use.
 */
public class UserInfo implements Serializable {

    /**
     * 0 when the reply has no id; getIdStr then gives "0".
     */
    public int id;

    /**
     * 1 patient, 2 doctor, 3 sales, 4 agent, 6 nurse, 8 assistant.
     */
    public int role;

    /**
     * The JSON key is "username", not "userName"; UserManager and UserProvider both read it by
     * that key.
     */
    @SerializedName("username")
    public String userName;

    public String avatar;

    public String phone;

    /**
     * 1 male, 2 female.
     */
    public int gender;

    /**
     * "yyyy-MM-dd".
     */
    public String birthday;

    public String account;

    public String weixin;

    /**
     * Whether a login password has been set.
     */
    public boolean password;

    /**
     * 1 when the user's own private chats are shown.
     */
    @SerializedName("is_chat")
    public int isChat;

    @SerializedName("can_create_interaction")
    public boolean canCreateInteraction;

    /**
     * 0 when the reply has no doctor_id.
     */
    @SerializedName("doctor_id")
    public int doctorId;

    @SerializedName("yunxin_accid")
    public String yunxinAccid;

    @SerializedName("yunxin_token")
    public String yunxinToken;

    /**
     * The nested objects are null when the reply leaves them out.
     */
    public HealthInfo sign;

    public DoctorInfo doctor;

    public UserAsset asset;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * String.valueOf of an int, so the result is never null.
     */
    public String getIdStr() {
        return String.valueOf(id);
    }

    public int getRole() {
        return role;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Never returns null: a missing name becomes empty text.
     */
    public String getUserNameStr() {
        return userName == null ? "" : userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getPhone() {
        return phone;
    }

    public int getGender() {
        return gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getAccount() {
        return account;
    }

    public String getWeixin() {
        return weixin;
    }

    public boolean isCanCreateInteraction() {
        return canCreateInteraction;
    }

    public int getDoctorId() {
        return doctorId;
    }

    public String getYunxinAccid() {
        return yunxinAccid;
    }

    public void setYunxinAccid(String yunxinAccid) {
        this.yunxinAccid = yunxinAccid;
    }

    public String getYunxinToken() {
        return yunxinToken;
    }

    public HealthInfo getSign() {
        return sign;
    }

    public UserAsset getAsset() {
        return asset;
    }
}
