package com.solrinia.hsdoctor.entity;

/**
 * One of the records that ChartHolder keeps as its origin data.
 */
public class Record {
}
