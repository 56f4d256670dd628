/*
 * Round-trips chat attachments through JYMessageAttachParser. Each attachment is serialised with
 * its own toJson(true) and parsed back, and the result must be the same attachment class with its
 * fields kept. A second test checks that an unknown type number, a payload with no type and text
 * that is not JSON all parse to null.
 */
package com.solrinia.hsdoctor.weiget.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.solrinia.hsdoctor.weiget.message.attachment.ArticleMsgAttachment;
import com.solrinia.hsdoctor.weiget.message.attachment.NotificationArticleMsgAttachment;
import com.solrinia.hsdoctor.weiget.message.attachment.interaction.InteractionStatusMsgAttachment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JYMessageAttachParserTest {
    /**
     * JUnit creates a new test-class instance for each test method, so each test gets its own
     * parser.
     */
    private final JYMessageAttachParser parser = new JYMessageAttachParser();

    @Test
    public void eachSentAttachmentComesBackAsItsOwnClass() {
        JSONObject article = new JSONObject();
        article.put("title", "如何正确测血糖");
        article.put("imageUrl", "");
        article.put("articleId", "1");

        // A wrong class from the parser would fail this cast with a ClassCastException before any
        // value is compared.
        MsgAttachment parsed = parser.parse(new ArticleMsgAttachment(article).toJson(true));
        assertEquals("1", ((ArticleMsgAttachment) parsed).getArticleId());
        // This attachment is built from the same JSON as the article, so the parser must tell the
        // two apart by something other than their fields.
        assertTrue(parser.parse(new NotificationArticleMsgAttachment(article).toJson(true))
                instanceof NotificationArticleMsgAttachment);

        JSONObject status = new JSONObject();
        status.put("interactionStatus", 1);
        status.put("interactionId", "9");
        status.put("interactionTitle", "控糖打卡");
        status.put("groupId", "501");
        status.put("startTime", "2024-05-01 08:00:00");
        status.put("endTime", "2024-05-01 09:00:00");
        InteractionStatusMsgAttachment back = (InteractionStatusMsgAttachment)
                parser.parse(new InteractionStatusMsgAttachment(status).toJson(true));
        assertEquals(1, back.getInteractionStatus());
        assertEquals("501", back.getGroupId());
    }

    @Test
    public void anUnknownOrMissingTypeGivesNoAttachment() {
        // Type 42 is packed into a well-formed envelope but is expected to match no attachment
        // class. The two lines after it cover a payload with no type and input that is not JSON at
        // all.
        assertNull(parser.parse(JYMessageAttachParser.packData(42, new JSONObject())));
        assertNull(parser.parse("{\"data\":{}}"));
        assertNull(parser.parse("not json"));
    }
}
