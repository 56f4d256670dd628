package com.jy.baselibrary.http;

/**
 * A CRM payload that holds one object under "data".
 */
public class CRMBaseResponse<T> extends BaseResponse<T> {
}
