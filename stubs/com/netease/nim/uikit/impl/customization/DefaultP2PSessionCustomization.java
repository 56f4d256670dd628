// Stand-in for NetEase's IM UIKit: the default look of a chat screen (the screen's own background).
package com.netease.nim.uikit.impl.customization;

import com.netease.nim.uikit.api.model.session.SessionCustomization;

public class DefaultP2PSessionCustomization extends SessionCustomization {
}
