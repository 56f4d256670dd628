// Stand-in for the Easemob customer-service SDK (com.hyphenate.chat): what a message carries.
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
