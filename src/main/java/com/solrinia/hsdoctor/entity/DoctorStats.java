/*
 * Holds four per-doctor counts, filled by Gson from keys matching the field names, and a total
 * over them. StatsKind ties each count's kind string to Android string resources for its label and
 * two format strings.
 */
package com.solrinia.hsdoctor.entity;

import com.solrinia.hsdoctor.R;

public class DoctorStats {
	int interact;
	int membership;
	int vip;
	int report;

	public int getInteract() {
		return interact;
	}

	public void setInteract(int interact) {
		this.interact = interact;
	}

	public int getMembership() {
		return membership;
	}

	public void setMembership(int membership) {
		this.membership = membership;
	}

	public int getVip() {
		return vip;
	}

	public void setVip(int vip) {
		this.vip = vip;
	}

	public int getReport() {
		return report;
	}

	public void setReport(int report) {
		this.report = report;
	}

	/**
	 * Sums all four counts; for example report 2, vip 1, membership 5 and interact 0 give 8.
	 */
	public int getTotalStats() {
		return (report + vip + membership + interact);
	}

	public static final String STATS_KIND = "stats_kind";

	/**
	 * Each constant pairs a kind string with a label resource and two format resources, exposed as
	 * getStr, getFormatStr and getFormatUnitStr.
	 */
	public enum StatsKind {
		REPORT("report", R.string.sugar_report, R.string.total_completed_x,
				R.string.total2_completed_x), INTERACT("interact",
				R.string.doctor_active, R.string.total_completed_t,
				R.string.total2_completed_t), MEMBERSHIP("membership",
				R.string.group_member, R.string.total_members_x,
				R.string.total2_members_x), VIP("vip", R.string.group_vip,
				R.string.total_vip_x, R.string.total2_vip_x);
		private String kind;
		private int str;
		private int format_str;
		private int format_unit_str;

		private StatsKind(String kind, int str, int format_str,
				int format_unit_str) {
			this.kind = kind;
			this.str = str;
			this.format_str = format_str;
			this.format_unit_str = format_unit_str;
		}

		public String getKind() {
			return kind;
		}

		public int getStr() {
			return str;
		}

		public int getFormatStr() {
			return format_str;
		}

		public int getFormatUnitStr() {
			return format_unit_str;
		}
	}
}
