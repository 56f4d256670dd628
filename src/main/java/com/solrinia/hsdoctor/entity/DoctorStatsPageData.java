/*
 * Maps one page of doctor statistics from JSON, with page counters and a data block holding
 * entries and per-month counts. sortData merges a fetched page into a list collected across pages,
 * adding a header entry for each month that appears in the page but not yet in the collected list.
 * Months are compared as "yyyyMM" strings produced by getFormatDate from each entry's settledAt.
 */
package com.solrinia.hsdoctor.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.solrinia.hsdoctor.util.CollectionUtils;
import com.solrinia.hsdoctor.util.DateUtils;

import java.util.List;

public class DoctorStatsPageData {
	@SerializedName(value = "total_num")
	private int total;
	@SerializedName(value = "cur_num")
	private int curNum;
	@SerializedName(value = "cur_page")
	private int curPage;
	@SerializedName(value = "data")
	private Data data;

	/**
	 * Private, so code outside this class reaches its lists only through getDataList and
	 * getDataCounts.
	 */
	private static class Data {
		List<DoctorStatsBean> list;
		List<DoctorStatsCount> count;

		public List<DoctorStatsBean> getList() {
			return list;
		}

		public void setList(List<DoctorStatsBean> list) {
			this.list = list;
		}

		public List<DoctorStatsCount> getCount() {
			return count;
		}

		public void setCount(List<DoctorStatsCount> count) {
			this.count = count;
		}

	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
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

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public List<DoctorStatsBean> getDataList() {
		if (data != null)
			return data.getList();
		return null;
	}

	public List<DoctorStatsCount> getDataCounts() {
		if (data != null)
			return data.getCount();
		return null;
	}

	// Inserts a month count entry before the first entry of each month that
	// is not yet in the collected list, then appends the page's entries.
	public static void sortData(List<DoctorStatsBean> mCollectedDatas,
			DoctorStatsPageData pageData) {
		// Returns without change when either argument is null or the page has no entries.
		if (mCollectedDatas == null || pageData == null)
			return;
		List<DoctorStatsBean> datas = pageData.getDataList();
		if (CollectionUtils.isEmpty(datas))
			return;

		List<DoctorStatsCount> counts = pageData.getDataCounts();
		if (!CollectionUtils.isEmpty(counts)) {
			for (DoctorStatsCount c : counts) {
				String kind = c.getMonth();
				boolean isMonthHetisted = false;
				// Walks the collected list from its end and stops at the first entry of the same
				// month, so a month already present gets no second header.
				for (int i = mCollectedDatas.size(); i > 0; i--) {
					DoctorStatsBean b = mCollectedDatas.get(i - 1);
					String date = getFormatDate(b.getSettledAt());
					if (TextUtils.equals(date, kind)) {
						isMonthHetisted = true;
						break;
					}
				}

				if (!isMonthHetisted) {
					// Type 1 marks the entry as a month header carrying the count rather than a
					// regular row.
					DoctorStatsBean jc = new DoctorStatsBean();
					jc.setCount(c);
					jc.setType(1);
					for (int i = 0, length = datas.size(); i < length; i++) {
						DoctorStatsBean b = datas.get(i);
						String date = getFormatDate(b.getSettledAt());
						if (TextUtils.equals(date, kind)) {
							// Inserts into the page's own list, which getDataList returned, so
							// pageData also holds the headers afterwards; the break stops the loop
							// once the list has grown.
							datas.add(i, jc);
							break;
						}
					}
				}
			}
		}

		mCollectedDatas.addAll(datas);
	}

	/**
	 * Divides settledAt by 1000 before formatting as "yyyyMM"; values up to 1999 give 0 or 1 and
	 * return null, so those entries match no month.
	 */
	private static String getFormatDate(long date) {

		if (date / 1000 > 1) {
			return DateUtils.formatDate(date / 1000, "yyyyMM");
		}
		return null;
	}
}
