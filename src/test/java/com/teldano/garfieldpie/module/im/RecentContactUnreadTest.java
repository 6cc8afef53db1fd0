/*
 * Checks that recent-contact rows keep an unread count per friend. Messages stored with the chat
 * closed add to the count, and a message that arrives with the chat open adds nothing. The list is
 * ordered with a "10001" contact first. Marking one chat read clears its count.
 */
package com.teldano.garfieldpie.module.im;

import static org.junit.Assert.assertEquals;

import com.teldano.garfieldpie.module.im.model.RecentContact;
import com.teldano.garfieldpie.module.im.model.message.MessageFactory;
import com.teldano.garfieldpie.module.im.model.message.TextMessage;
import com.teldano.garfieldpie.module.im.util.impl.MessageDaoImpl;
import com.teldano.garfieldpie.module.im.util.impl.RecentContactDaoImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecentContactUnreadTest {

    @Test
    public void storedMessagesCountAsUnreadUntilTheChatIsRead() {
        MessageDaoImpl messages = new MessageDaoImpl(RuntimeEnvironment.getApplication());
        RecentContactDaoImpl contacts = new RecentContactDaoImpl(RuntimeEnvironment.getApplication());
        for (String text : new String[]{"one", "two"}) {
            TextMessage msg = MessageFactory.getTextMesssage("500001", "500002", "500002", text);
            msg.setFromNickname("Tom");
            msg.setFromHeaderPic("");
            messages.save(msg);
            // With false as the last argument, each message counts as unread, so after two calls
            // the row holds 2 and "two" as its last message.
            contacts.updateRecentContactByNewMessage(msg, "500002", "500001", "Tom", "", false);
        }
        TextMessage open = MessageFactory.getTextMesssage("500003", "500002", "500002", "seen");
        // With true, Ann's message adds no unread count, so the user's total stays 2. This message
        // is never saved to the message DAO.
        contacts.updateRecentContactByNewMessage(open, "500002", "500003", "Ann", "", true);
        assertEquals(2, contacts.getAllUnreadCount("500002"));

        // Passing Integer.MAX_VALUE as the last argument fetches every row at once.
        List<RecentContact> list = contacts.findAllRecentContacts("500002", 1, Integer.MAX_VALUE);
        // A "10001" contact heads the list even though the test never added one; 500001 follows
        // it.
        assertEquals("10001", list.get(0).getFriendId());
        assertEquals("500001", list.get(1).getFriendId());
        assertEquals(2, list.get(1).getUnreadCount());
        assertEquals("two", list.get(1).getLastMessage());

        // Only the 500001 row is marked read, yet the total drops to 0 because Ann's row had none.
        contacts.setRecentContactAllRead("500002", "500001");
        assertEquals(0, contacts.getAllUnreadCount("500002"));
    }
}
