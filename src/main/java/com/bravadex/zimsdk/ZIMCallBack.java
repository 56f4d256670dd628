/*
 * Abstract callback that reports success, an integer error code or integer progress.
 */
package com.bravadex.zimsdk;

public abstract class ZIMCallBack {

	public abstract void onSuccess();
	
	public abstract void onError(int error);

	public abstract void onProgress(int progress);
}
