/*
 * Tests the message inbox of a logged-in user. The unread count on the home screen is followed as
 * messages are opened, deleted and left, and the local MsgCache store is checked afterwards. The
 * server sends three messages and one of them is too old to show, so each test starts from two
 * unread messages.
 */
package com.oblario.mpos;

import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;

import com.oblario.mpos.activity.MainActivity;
import com.oblario.mpos.activity.MsgActivity;
import com.oblario.mpos.activity.PopDeleteMsgActivity;
import com.oblario.mpos.bean.MsgResponseRECData;
import com.oblario.mpos.cache.MsgCache;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The server's messages kept in the local store, read and deleted in MsgActivity. */
public class MessagesTest extends AppTest {

    private static final String USER = "13800000009";

    @Test
    public void readingAndDeletingMessagesUpdatesTheCountAndTheStore() {
        // the server holds three; the one older than 90 days is dropped
        MainActivity main = login(USER, "123456");
        // The server holds three messages, but one is older than 90 days, so only 2 are counted.
        waitFor("two unread", () -> text(main, R.id.msg_count).equals("2"));
        click(main, R.id.favourite_title_msg);
        MsgActivity msgs = next(main, MsgActivity.class);
        ListView list = (ListView) msgs.findViewById(R.id.msg_list);
        waitFor("two rows", () -> list.getChildCount() == 2);
        // The newest message is first, and its time is shown as a relative day instead of a date.
        assertEquals("前天", text(list.getChildAt(0), R.id.msg_time));

        // a tap expands the newest message and marks it read
        View first = list.getChildAt(0);
        list.performItemClick(first, 0, 0);
        assertEquals("已读", text(first, R.id.msg_status));
        assertEquals("收起", text(first, R.id.msg_isShow));

        // a long press on the other one deletes it
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
        PopDeleteMsgActivity pop = next(msgs, PopDeleteMsgActivity.class);
        click(pop, R.id.confirm_delete);
        // After the deletion the list adapter holds one row.
        returned(pop);
        assertEquals(1, list.getAdapter().getCount());

        click(msgs, R.id.title_iv_back);
        returned(msgs);
        // One message was read and the other deleted, so nothing is unread and the count view is
        // hidden.
        assertEquals(View.GONE, main.findViewById(R.id.msg_count).getVisibility());
        List<MsgResponseRECData> stored = new MsgCache(main).getAllMsgInfoList(USER);
        assertEquals(1, stored.size());
        assertEquals("系统升级通知", stored.get(0).getMESSTITLE());
        // The message that is left is stored as read.
        assertTrue(stored.get(0).isSelect());

        // back on the favourites tab the messages are fetched again: the deleted one stays deleted
        TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
        tabs.setCurrentTab(1);
        // Moving to another tab and back makes the app fetch the messages from the server again.
        tabs.setCurrentTab(0);
        long end = System.currentTimeMillis() + 2000;
        // A fixed two-second wait, because the fetch gives no visible sign that it has finished.
        waitFor("the messages again", () -> System.currentTimeMillis() > end);
        // The store must still hold one message after the fetch, so the deleted message is not
        // added back.
        assertEquals(1, new MsgCache(main).getAllMsgInfoList(USER).size());
    }

    @Test
    public void theCountDropsAlsoWhenLeavingWithTheBackKey() {
        MainActivity main = login(USER, "123456");
        waitFor("two unread", () -> text(main, R.id.msg_count).equals("2"));
        click(main, R.id.favourite_title_msg);
        MsgActivity msgs = next(main, MsgActivity.class);
        ListView list = (ListView) msgs.findViewById(R.id.msg_list);
        waitFor("two rows", () -> list.getChildCount() == 2);
        // Only the older message is opened, so one of the two stays unread.
        list.performItemClick(list.getChildAt(1), 1, 1);
        msgs.onBackPressed();
        returned(msgs);
        // Leaving with the back key also updates the count, which drops from 2 to 1.
        assertEquals("1", text(main, R.id.msg_count));
    }

    private static String text(View view, int id) {
        return ((android.widget.TextView) view.findViewById(id)).getText().toString();
    }
}
