package com.solrinia.hsdoctor.entity;

/**
 * The chart values of one day, as ChartHolder keys them by date.
 */
public class ChartData {
}
