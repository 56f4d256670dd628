package com.jy.baselibrary.http;

import java.util.List;

/**
 * A CRM payload that holds a list under "data".
 */
public class CRMBaseResponseList<T> extends BaseResponse<List<T>> {
}
