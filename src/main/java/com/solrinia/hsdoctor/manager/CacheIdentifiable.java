package com.solrinia.hsdoctor.manager;

/**
 * A bean that a cache keeps under its own id.
 */
public interface CacheIdentifiable {

    /**
     * The key under which the cache stores and finds this bean.
     */
    String getCacheId();
}
