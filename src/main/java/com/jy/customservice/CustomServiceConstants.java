/*
 * Holds the app key, tenant id, user name and password for the customer service login as shared
 * constants.
 */
package com.jy.customservice;

public class CustomServiceConstants {
    public static final String EASE_APP_KEY = "YOUR_EASE_APP_KEY";
    public static final String EASE_TENANT_ID = "YOUR_EASE_TENANT_ID";
    public static final String EASE_IM_USER = "YOUR_EASE_IM_USER";
    public static final String EASE_PAWWORD = "YOUR_EASE_PASSWORD";

}
