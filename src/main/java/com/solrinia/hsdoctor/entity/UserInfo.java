/*
 * Account record for a user, filled by Gson from JSON and stored by ORMLite in the userinfo table
 * with userId as the key, plus a linked membership row. Setting the token also updates the shared
 * session id in BaseInfoManager. Permission checks test a bit mask or fall back to a role list.
 * VIP status compares the stored end time with a server clock taken from the store settings, or
 * with the local clock. Two copy methods project the user into SessionMember and MemberInfo
 * objects.
 */
package com.solrinia.hsdoctor.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.solrinia.core.BaseInfoManager;
import com.solrinia.hsdoctor.cache.CacheIdentifiable;
import com.solrinia.hsdoctor.constants.HsPrivilegeLevel;
import com.solrinia.hsdoctor.constants.PermissionRule;
import com.solrinia.hsdoctor.manager.AppStatsManager;
import com.solrinia.hsdoctor.manager.Holder;

@DatabaseTable(tableName = "userinfo")
public class UserInfo extends BaseBean implements CacheIdentifiable {
    /**
     * The ORMLite id column; getCacheId returns this same value, so the table key and the cache
     * key stay equal.
     */
    @SerializedName("id")
    @DatabaseField(columnName = "user_id", id = true)
    protected String userId;

    @DatabaseField(columnName = "device_id")
    private String deviceId;

    @DatabaseField(columnName = "saved_time")
    private long savedTime;

    @SerializedName("full_name")
    @DatabaseField(columnName = "full_name")
    private String fullName;

    @DatabaseField(columnName = "avatar")
    private String avatar;

    @DatabaseField(columnName = "referer")
    private String referer;

    /**
     * Stored as the membership row's id in membership_id and reloaded into a full object whenever
     * this row is read, because foreignAutoRefresh is on. It may be null, which hasBuyVIPService
     * treats as no membership.
     */
    @SerializedName("membership")
    @DatabaseField(columnName = "membership_id", foreign = true, foreignAutoRefresh = true, foreignColumnName = "id", canBeNull = true)
    private MemberShipInfo membershipInfo;

    @SerializedName("role")
    @DatabaseField(columnName = "role")
    private String role;

    @SerializedName("country_code")
    @DatabaseField(columnName = "country_code")
    private String countryCode;

    @SerializedName("permission")
    @DatabaseField(columnName = "permissions")
    private int permissions;

    @DatabaseField(columnName = "vip_end_at")
    private long vip;

    @SerializedName("hs_user_id")
    @DatabaseField(columnName = "hs_uid")
    private String hsUid;

    @SerializedName("hs_level")
    @DatabaseField(columnName = "hs_level")
    private int hsLevel;

    @SerializedName("register_type")
    @DatabaseField(columnName = "register_type")
    private String registerType;

    @SerializedName("highlight")
    @DatabaseField(columnName = "highlight")
    private int highlight;

    private String token;

    public String getToken() {
        return token;
    }

    /**
     * Besides storing the token, it pushes "Bearer " plus the token as the global session id, so
     * "abc" becomes "Bearer abc", and a null or empty token clears it to null. Gson fills fields
     * directly, so a token read from JSON does not reach BaseInfoManager unless this setter is
     * called.
     */
    public void setToken(String token) {
        this.token = token;
        String sessionId = TextUtils.isEmpty(token) ? null : ("Bearer " + token);
        BaseInfoManager.getInstance().setSessionId(sessionId);
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getReferer() {
        return referer;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    public MemberShipInfo getMembershipInfo() {
        return membershipInfo;
    }

    public void setMembershipInfo(MemberShipInfo membershipInfo) {
        this.membershipInfo = membershipInfo;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    @Override
    public String getMobile() {
        return mobile;
    }

    @Override
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public void setStatus(int status) {
        this.status = status;
    }

    public String getRole() {
        return role;
    }

    public String getHsUid() {
        return hsUid;
    }

    public String getRegisterType() {
        return registerType;
    }

    public int getPermissions() {
        return permissions;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public long getSavedTime() {
        return savedTime;
    }

    public void setSavedTime(long savedTime) {
        this.savedTime = savedTime;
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

    public int getHighLight() {
        return this.highlight;
    }

    public void setHighLight(int highlight) {
        this.highlight = highlight;
    }

    public void setHsUid(String hsUid) {
        this.hsUid = hsUid;
    }

    /**
     * True only when a membership exists and its id is above 0, so a membership object still at
     * the default id 0 counts as none.
     */
    public boolean hasBuyVIPService() {
        return this.membershipInfo != null && this.membershipInfo.getId() > 0;
    }

    /**
     * Copies identity, role, vip, level and hsUid into a new member, with fullName as both name
     * and nick; highlight is not copied, unlike copy2MemberInfo.
     */
    public SessionMember copy2Member() {
        SessionMember member = new SessionMember();

        member.setAvatar(avatar);
        member.setName(fullName);
        member.setNick(fullName);
        member.setUserId(userId);
        member.setRole(role);
        member.setVip(vip);
        member.setHsLevel(hsLevel);
        member.setHsUid(hsUid);

        return member;
    }

    public MemberInfo copy2MemberInfo() {
        MemberInfo memberInfo = new MemberInfo();

        memberInfo.setAvatar(avatar);
        memberInfo.setFullName(fullName);
        memberInfo.setUserId(userId);
        memberInfo.setRole(role);
        memberInfo.setVip(vip);
        memberInfo.setHsLevel(hsLevel);
        memberInfo.setHsUid(hsUid);
        memberInfo.setHighlight(highlight);
        return memberInfo;
    }

    @Override
    public String getCacheId() {
        return userId;
    }

    /**
     * A positive permission value must have all its bits in permissions: value 6 with permissions
     * 7 gives 6 & 7 = 6, so true, but with permissions 5 gives 4, so false. A value of 0 or less
     * switches to the role list. There the result is true only if a non-null role equals this
     * user's role, and a null or empty list gives false. The initial true is always overwritten.
     */
    public boolean hasPermissionsOf(PermissionRule permissionRule) {
        boolean result = true;
        int permissionValue = permissionRule.getPermissionValue();
        if (permissionValue > 0) {
            result = permissionValue == (permissionValue & permissions);
        } else {
            result = false;
            String[] roles = permissionRule.getRoles();
            if (null != roles && roles.length > 0) {
                for (String role : roles) {
                    if (null != role && role.equals(this.role)) {
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }

    public boolean isVIP() {
        return isVIP(vip);
    }

    /**
     * Needs vip above 1 and later than the current time, so the stored values 0 and 1 never count
     * as VIP.
     */
    public static boolean isVIP(long vip) {
        long now = getServerCurrentTime();

        return 1 < vip && now < vip;
    }

    /**
     * Uses the store settings' current time when the holder and its value exist. If that is
     * missing or at most 1, it falls back to the local clock in milliseconds times 1000, so a
     * clock of 2,000 gives 2,000,000.
     */
    private static long getServerCurrentTime() {
        Holder<StoreSettings> holder = AppStatsManager.getStoreSettingsHolder();
        long stamp = 0l;
        if (null != holder && null != holder.get()) {
            stamp = holder.get().getCurrentTime();
        }

        if (stamp <= 1) {
            stamp = System.currentTimeMillis() * 1000;
        }
        return stamp;
    }

    /**
     * The mapping from hsLevel, including any unknown level, is decided by
     * HsPrivilegeLevel.fromLevel.
     */
    public HsPrivilegeLevel getHsPrivilegesLevel() {
        HsPrivilegeLevel level = HsPrivilegeLevel.fromLevel(this.hsLevel);
        return level;
    }

    /**
     * True only when highlight is exactly 1.
     */
    public boolean needGetHsPrivileges() {
        return 1 == this.highlight;
    }

    /**
     * Sets highlight to 2 so needGetHsPrivileges then returns false; the change is only in memory
     * until this record is saved again.
     */
    public void hasGetHsPrivileges() {
        setHighLight(2);
    }

    public static class MemberShipInfo {
        @DatabaseField(columnName = "id", generatedId = true)
        private int id;

        @DatabaseField(columnName = "sos")
        private long sos;

        @DatabaseField(columnName = "eos")
        private long eos;

        private String name;

        public static final String NAME_M1 = "m1";
        public static final String NAME_M2 = "m2";

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public long getSos() {
            return sos;
        }

        public void setSos(long sos) {
            this.sos = sos;
        }

        public long getEos() {
            return eos;
        }

        public void setEos(long eos) {
            this.eos = eos;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
