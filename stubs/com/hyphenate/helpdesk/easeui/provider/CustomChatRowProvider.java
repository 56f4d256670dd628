// Stand-in for Easemob's helpdesk easeui module: the app's own chat rows; the app hands in none, so MessageList asks it nothing.
package com.hyphenate.helpdesk.easeui.provider;

public interface CustomChatRowProvider {
}
