package com.solrinia.hsdoctor.service;

import cn.jpush.android.service.JCommonService;

/**
 * 直接使用JPush提供的JCommonService
 *
 */
public class JPushIntentService extends JCommonService {
}
