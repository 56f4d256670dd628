package com.solrinia.hsdoctor.entity;

/**
 * An uploaded media item, the "result" of a MediaUploadResult entry.
 */
public class Media {
}
