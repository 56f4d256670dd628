/*
 * Holds the items loaded so far from a paged list, together with the counters from the latest
 * page. add appends a later page and takes its counters, update replaces the contents, and remove
 * and deleteData adjust totalNum as items go. add, update, remove, stop and clear do nothing to
 * the items while data is null, so a default-constructed instance needs setData before any of them
 * has an effect.
 */
package com.solrinia.hsdoctor.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有带翻页接口的结果封装类
 */
public class PageData<T> {

    /**
     * Returned by deleteData when the item was removed locally and no page needs reloading.
     */
    public static final int DELETE_DATA_NOT_RELOAD = 0;
    
    @SerializedName("total_num")
    private int totalNum;

    @SerializedName("cur_num")
    private int curNum;

    @SerializedName("cur_page")
    private int curPage;

    private List<T> data;

    public PageData() {
    }
    
    /**
     * Builds a one-item page with all counters at 1. A null element leaves data null and the
     * counters at 0.
     */
    public PageData(T element) {
        if (element != null) {
            totalNum = 1;
            curNum = 1;
            curPage = 1;

            data = new ArrayList<T>();
            data.add(element);
        }
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public int getCurNum() {
        return curNum;
    }

    public void setCurNum(int curNum) {
        this.curNum = curNum;
    }

    public int getCurPage() {
        return curPage;
    }

    public void setCurPage(int curPage) {
        this.curPage = curPage;
    }

    /**
     * Returns null when data is null or the index is past the end.
     */
    public T get(int index) {
        T ret = null;
        if (data != null && index < data.size()) {
            ret = data.get(index);
        }

        return ret;
    }

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }

    public boolean isEmpty() {
        return (data == null || data.isEmpty());
    }

    /**
     * Takes the other page's counters and appends its items. Nothing happens when either side is
     * null.
     */
    public void add(PageData<T> other) {
        if (other != null && data != null) {
            setTotalNum(other.getTotalNum());
            setCurNum(other.getCurNum());
            setCurPage(other.getCurPage());

            data.addAll(other.getData());
        }
    }

    public void addInHead(PageData<T> other) {
        data.addAll(0, other.getData());
    }

    /**
     * Empties the list, then reuses add, so the contents and counters become the other page's.
     */
    public void update(PageData<T> other) {
        if (other != null && data != null) {
            data.clear();
            add(other);
        }
    }

    /**
     * Lowers totalNum by one and removes the first element equal to the given one.
     */
    public void remove(T element) {
        if (data != null) {
            totalNum -= 1;
            data.remove(element);
        }
    }

    /**
     * Sets totalNum to the loaded count, making the local list the full set.
     */
    public void stop() {
        if (data != null) {
            setTotalNum(data.size());
        }
    }

    public int size() {
        return data == null ? 0 : data.size();
    }

    /**
     * Empties the list in place rather than dropping it. curPage goes back to 1, not 0.
     */
    public void clear() {
        totalNum = 0;
        curNum = 0;
        curPage = 1;
        if (data != null) {
            data.clear();
        }
    }

    /**
     * Handles deleting the item at delIndex and returns the page to reload, or
     * DELETE_DATA_NOT_RELOAD.
     */
    public int deleteData(int delIndex) {
        // Equals 1 + delIndex / curNum, the 1-based page holding the index when curNum is the page
        // size. Example: with curNum 10, delIndex 3 gives (10 + 3) / 10 = 1, and delIndex 25 gives
        // 35 / 10 = 3.
        int curReloadPage = (curNum + delIndex) / curNum;
        int dataSize = data.size();
        if (curReloadPage <= 1) {
            // On the first page the item is removed locally only when everything is already
            // loaded. Otherwise page 1 is returned so the caller reloads it.
            if (totalNum <= dataSize) {
                data.remove(delIndex);
                totalNum -= 1;
            } else {
                return curReloadPage;
            }
        } else {
            // Later pages roll curPage back to the page before the reload page. The list is cut to
            // its first (page - 1) * curNum items, so with page 3 and curNum 10 the first 20 items
            // stay.
            curPage = curReloadPage - 1;
            for (int i = data.size() - 1; i >= ((curReloadPage - 1) * curNum); i--) {
                data.remove(i);
            }
            return curReloadPage;
        }
        
        return DELETE_DATA_NOT_RELOAD;
    }
}
