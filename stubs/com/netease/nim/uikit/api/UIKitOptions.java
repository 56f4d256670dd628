// Stand-in for NetEase's IM UIKit: its options.
package com.netease.nim.uikit.api;

public class UIKitOptions {
    /** Whether chat screens send and show P2P read receipts. */
    public boolean shouldHandleReceipt = true;

    /** Whether voice messages play through the earpiece. */
    public boolean earPhoneMode = true;
}
