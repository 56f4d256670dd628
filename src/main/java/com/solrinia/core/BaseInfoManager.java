/*
 * Holds process-wide objects, namely the context, a Handler, the session id and the memory and
 * disk caches, behind a static instance that init creates. getInstance returns null until init has
 * run. init also starts other modules in a fixed order: module setup, ApplicationConfig, network
 * config, app setup, the caches, then StorageHelper.
 */
package com.solrinia.core;

import android.content.Context;
import android.os.Handler;

import com.solrinia.core.cache.impl.DiskCache;
import com.solrinia.core.cache.impl.MemoryCache;
import com.solrinia.core.data.StorageHelper;
import com.solrinia.core.utils.AppInitializer;
import com.solrinia.core.utils.CacheDirProvider;
import com.solrinia.core.utils.ModuleInitializer;

import java.io.File;

public class BaseInfoManager {
	private static BaseInfoManager instance;

	public static void init(Context context){
		instance = new BaseInfoManager(context);
		instance.initModules();
	}
	
	public static BaseInfoManager getInstance(){
		return instance;
	}
	
	private Context context;
	private Handler handler;
	private String sessionId;
	private MemoryCache memoryCache;
	private DiskCache diskCache;
	
	private BaseInfoManager(Context context){
		this.context = context;
		// The no-argument Handler binds to the calling thread's Looper, so init must run on a
		// thread that has one.
		this.handler = new Handler();
	}
	
	public Context getContext(){
		return context;
	}
	
	public Handler getHandler(){
		return handler;
	}
	
	/**
	 * Synchronized so a session id written on one thread is seen by reads on another.
	 */
	synchronized public String getSessionId(){
		return sessionId;
	}	
	
	synchronized public void setSessionId(String sessionId){
		this.sessionId = sessionId;
	}
	
	public DiskCache getDiskCache(){
		return diskCache;
	}
	
	public MemoryCache getMemoryCache(){
		return memoryCache;
	}
	
	private void initCaches(){
		long maxMemory = Runtime.getRuntime().maxMemory();
		// Passes one eighth of the maximum heap in bytes; a 256 MiB heap gives 33554432.
		memoryCache = new MemoryCache((int) (maxMemory / 8));
		File diskCacheDir = CacheDirProvider.getCacheDir();
		boolean useExternal = true;
		if (diskCacheDir == null) {
			diskCacheDir = new File(context.getFilesDir(), "cache");
			useExternal = false;
		}
		// 256 MiB when an external cache directory is available, or 10 MiB for the internal
		// "cache" fallback under getFilesDir.
		diskCache = new DiskCache(diskCacheDir, useExternal ? 256*1024*1024 : 10*1024*1024);
	}
	
	private void initModules(){
		ModuleInitializer.init(context);
		
		ApplicationConfig.getInstance().init(context);
		NetworkConfig.init(context);
		AppInitializer.init(context);
		initCaches();
		
		StorageHelper.getInstance(context).init();
	}
}
