package com.solrinia.hsdoctor.entity;

/**
 * A row of ChartHolder's pinned list.
 */
public class PinnedData {
}
