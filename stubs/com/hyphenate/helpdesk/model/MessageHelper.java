// Stand-in for the Easemob customer-service SDK (com.hyphenate.helpdesk): evaluation requests and the ratings sent back to the service desk.
package com.hyphenate.helpdesk.model;

import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.Message;
import com.hyphenate.chat.ServiceDesk;
import com.hyphenate.helpdesk.callback.Callback;

public class MessageHelper {

    /** The channel whose service an agent asks to be rated in this message, or null. */
    public static String getEvalRequest(Message message) {
        return message.getStringAttribute(ServiceDesk.EVAL_REQUEST, null);
    }

    /** Rates the service asked for in the request message msgId: a score and a note. */
    public static void sendEvalMessage(String msgId, String score, String note, Callback callback) {
        ChatClient client = ChatClient.getInstance();
        String user = client.currentUserName();
        client.request(() -> ServiceDesk.get().evaluate(user, msgId, score, note), callback);
    }
}
