/*
 * Holds the doctor and temporary chat groups parsed from a response that keeps them in two
 * separate lists. After parsing, onParseComplete sets each group's temp flag from the list it
 * arrived in. generateMyGroups does the reverse: it splits one flat list back into the two lists
 * using that flag. The count and emptiness helpers pass possibly-null lists straight to ListUtils.
 * VIP lookups scan only the temporary list.
 */
package com.solrinia.hsdoctor.entity;

import com.google.gson.annotations.SerializedName;
import com.solrinia.core.parse.Parsable;
import com.solrinia.core.log.Logger;
import com.solrinia.hsdoctor.cache.CacheIdentifiable;
import com.solrinia.hsdoctor.util.ListUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MyChartGroups implements Parsable, CacheIdentifiable {

    @SerializedName("doctor_groups")
    private List<SessionGroup> doctorGroups;

    @SerializedName("temp_groups")
    private List<SessionGroup> tempGroups;

    /**
     * Builds a fresh list with doctor groups first, then temp groups, skipping a null list. The
     * result is never null, and adding to or removing from it leaves both fields untouched.
     */
    public List<SessionGroup> getAllMyGroups() {
        ArrayList<SessionGroup> sessionGroups = new ArrayList<SessionGroup>();
        if (doctorGroups != null) {
            sessionGroups.addAll(doctorGroups);
        }
        if (tempGroups != null) {
            sessionGroups.addAll(tempGroups);
        }
        return sessionGroups;
    }

    public List<SessionGroup> getDoctorGroups() {
        return doctorGroups;
    }

    public void setDoctorGroups(List<SessionGroup> doctorGroups) {
        this.doctorGroups = doctorGroups;
    }

    public List<SessionGroup> getTempGroups() {
        return tempGroups;
    }

    public void setTempGroups(List<SessionGroup> tempGroups) {
        this.tempGroups = tempGroups;
    }

    public boolean hasGroups() {
        return (!ListUtils.isEmpty(doctorGroups) || !ListUtils.isEmpty(tempGroups));
    }
    
    public int myGroupsNum() {
        return ListUtils.size(doctorGroups) + ListUtils.size(tempGroups);
    }

    public int myDoctorGroupsNum() {
        return ListUtils.size(doctorGroups);
    }

    /**
     * Stamps every group with the list it was parsed into, so isTempGroup matches its origin.
     * generateMyGroups relies on that flag to split groups again.
     */
    @Override
    public void onParseComplete() {
        if (doctorGroups != null) {
            for (SessionGroup group : doctorGroups) {
                group.setTempGroup(false);
            }
        }

        if (tempGroups != null) {
            for (SessionGroup group : tempGroups) {
                group.setTempGroup(true);
            }
        }
    }

    /**
     * Returns null for a null input. Each list is created only when its first matching group
     * appears, so a side with no groups stays null rather than empty. Example: three groups, two
     * of them temporary, give doctorGroups of size 1 and tempGroups of size 2.
     */
    public static MyChartGroups generateMyGroups(List<SessionGroup> partSessionGroups) {
        MyChartGroups myGroups = null;
        if (partSessionGroups != null) {
            myGroups = new MyChartGroups();

            List<SessionGroup> doctorGroups = null;
            List<SessionGroup> tempGroups = null;

            for (SessionGroup sessionGroup: partSessionGroups) {
                // Input order is kept within each of the two lists.
                if (sessionGroup.isTempGroup()) {
                    // 临时群聊
                    if (tempGroups == null) {
                        tempGroups = new ArrayList<SessionGroup>();
                    }
                    tempGroups.add(sessionGroup);
                } else {
                    // 医生群聊
                    if (doctorGroups == null) {
                        doctorGroups = new ArrayList<SessionGroup>();
                    }
                    doctorGroups.add(sessionGroup);
                }
            }

            myGroups.setDoctorGroups(doctorGroups);
            myGroups.setTempGroups(tempGroups);

            Logger.d(MyChartGroups.class.getSimpleName(), "generate doctors[%d], temps[%d]", ListUtils.size(doctorGroups), ListUtils.size(tempGroups));
        }
        return myGroups;
    }

    /**
     * The id is the class name alone, so every instance maps to the same cache entry.
     */
    @Override
    public String getCacheId() {
        return MyChartGroups.class.getSimpleName();
    }

    /**
     * Only temp groups are checked, and the loop stops at the first VIP one.
     */
    public boolean hasVip() {
        if (tempGroups != null) {
            for (SessionGroup group : tempGroups) {
                if(group.isVipTempGroup()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns null, not an empty list, when no temp group is a VIP group.
     */
    public List<SessionGroup> getVipGroups() {
        List<SessionGroup> vipGroups = null;
        if (tempGroups != null) {
            for (SessionGroup group : tempGroups) {
                if (group.isVipTempGroup()) {
                    if (vipGroups == null) {
                        vipGroups = new ArrayList<SessionGroup>();
                    }
                    vipGroups.add(group);
                }
            }
        }
        return vipGroups;
    }

    /**
     * Gives the first VIP group in temp-list order, or null when there is none.
     */
    public SessionGroup getVipGroup() {
        List<SessionGroup> vipGroups = getVipGroups();
        return ListUtils.isEmpty(vipGroups) ? null : vipGroups.get(0);
    }

}
