/*
 * Holds callbacks in static fields that any code in the process can reach: single slots for login,
 * logout and chat room entry, and maps for user, send, black and download callbacks, each keyed by
 * a String.
 */
package com.bravadex.zimsdk;

import com.bravadex.zimsdk.model.ZIMChatRoom;
import com.bravadex.zimsdk.model.ZIMUser;

import java.util.HashMap;
import java.util.Map;

public class ZIMCallBackManager {
	
	public static ZIMCallBack loginCallBack;
	public static ZIMCallBack logoutCallBack;
	public static ZIMValueCallBack<ZIMChatRoom> enterChatRoomCallBack;
	
	/**
	 * A HashMap keeps one callback per key, so putting a second callback under an existing key
	 * replaces the first.
	 */
	public static Map<String, ZIMValueCallBack<ZIMUser>> userCallBacks = new HashMap<String, ZIMValueCallBack<ZIMUser>>();
	public static Map<String, ZIMValueCallBack<String>> sendCallBacks = new HashMap<String, ZIMValueCallBack<String>>();
	public static Map<String, ZIMValueCallBack<String>> blackCallBacks = new HashMap<String, ZIMValueCallBack<String>>();
	public static Map<String, ZIMValueCallBack<String>> downloadCallBacks = new HashMap<String, ZIMValueCallBack<String>>();
	
	
}
