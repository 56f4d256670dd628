/*
 * Groups chart values keyed by date, the ordered date keys, list rows and the source records.
 */
package com.solrinia.hsdoctor.entity;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class ChartHolder {

    public Map<Date, ChartData> values;

    public List<Date> keys;

    public List<PinnedData> listData;

    public List<Record> originData;

}
