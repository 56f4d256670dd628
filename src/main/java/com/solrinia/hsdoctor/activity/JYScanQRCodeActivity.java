package com.solrinia.hsdoctor.activity;

import com.solrinia.hsdoctor.activity.qrcode.JoinGroupActivity;

/**
 * The scanner that the 互动 tab's scan icon and Flutter's "SystemScan" open: JoinGroupActivity's
 * screen under the name its callers use. A group code goes back to the caller as the result of
 * request 10001 ("id", "type"); any other code opens the Flutter scan result page.
 */
public class JYScanQRCodeActivity extends JoinGroupActivity {
}
