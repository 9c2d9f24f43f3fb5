/*
 * Tests push messages end to end. AppRunner.push delivers a "data" JSON array, and the tests then
 * read the inbox list, the posted notification's tap intent, dialogs, and the swipe callback. Row
 * helpers map a title to its adapter position, which feeds the "nu#" step strings. Inbox rows
 * count as read when their R.id.o7 icon has alpha 0.65.
 */
package com.draderia.autoeditor.inappmessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.elrovan.core.app.TutorialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.List;

import snapix.photoeditor.photoretouch.editingapps.AppRunner;
import snapix.photoeditor.photoretouch.editingapps.R;

/** Push messages: stored and notified; the inbox from home's inbox entry, its rows, their links, swipe-delete and undo. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class InappMessageTest {

    /**
     * There are four messages: two with URL bodies, one with a deepLink naming TutorialActivity
     * and a param, and one with excludeTopics ["all"] that the tests expect never to be listed.
     */
    private static final String MESSAGES = "["
            + "{\"title\":\"News one\",\"body\":\"http://localhost/news/1\"},"
            + "{\"title\":\"News two\",\"body\":\"http://localhost/news/2\"},"
            + "{\"title\":\"Tips\",\"body\":\"See the tips\",\"deepLink\":\"com.elrovan.core.app.TutorialActivity\",\"param\":\"p1\"},"
            + "{\"title\":\"Skipped\",\"body\":\"Not for this app\",\"excludeTopics\":[\"all\"]}]";

    private static Activity inbox() throws Exception {
        // Home starts before the push, so the message reaches a running app. "v9" then returns the
        // inbox activity.
        Activity home = AppRunner.start("ge");
        AppRunner.push(Collections.singletonMap("data", MESSAGES));
        return AppRunner.run(home, "v9");
    }

    private static RecyclerView list(Activity inbox) {
        return inbox.findViewById(R.id.nu);
    }

    /** The row that shows this title. */
    private static int row(Activity inbox, String title) {
        // Only attached child views are scanned, so a row scrolled out of view counts as missing.
        RecyclerView list = list(inbox);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.oa);
            // contentEquals compares against any CharSequence, so spanned text still matches.
            if (text != null && title.contentEquals(text.getText())) return list.getChildAdapterPosition(list.getChildAt(i));
        }
        // This throws instead of returning -1 so that shows() can catch the miss, while callers
        // that need the row fail at once.
        throw new AssertionError("no row " + title);
    }

    private static boolean shows(Activity inbox, String title) {
        try {
            row(inbox, title);
            return true;
        } catch (AssertionError e) {
            return false;
        }
    }

    /** The tap intent of the notification shown: every message is notified under id 15115, replacing the one before. */
    private static Intent shownNotificationTap() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Several pushes have run by now, yet exactly one notification must be posted.
        assertEquals(1, shadowOf(manager).size());
        return shadowOf(shadowOf(manager).getNotification(15115).contentIntent).getSavedIntent();
    }

    @Test
    public void pushedMessagesAreStoredAndEachNotificationOpensItsOwnMessage() throws Exception {
        Activity inbox = inbox();
        assertTrue(shows(inbox, "News one") && shows(inbox, "News two") && shows(inbox, "Tips"));
        assertTrue(!shows(inbox, "Skipped"));

        // A later message's notification opens that message, not one notified before it for the same screen.
        AppRunner.push(Collections.singletonMap("data", "[{\"title\":\"News three\",\"body\":\"http://localhost/news/3\"}]"));
        // The PendingIntent's saved intent is started directly, standing in for a tap on the
        // notification.
        Activity detail = AppRunner.startWith(shownNotificationTap());
        assertEquals(InappAppMessageDetailDetailActivity.class, detail.getClass());
        // The R.id.o0 WebView must load news/3, not an earlier message's URL.
        assertEquals("http://localhost/news/3", shadowOf((WebView) detail.findViewById(R.id.o0)).getLastLoadedUrl());

        // A text message's notification opens the inbox with that message shown over it.
        AppRunner.push(Collections.singletonMap("data", "[{\"title\":\"Hint\",\"body\":\"See the hint\"}]"));
        Activity opened = AppRunner.startWith(shownNotificationTap());
        assertEquals(InappMessageActivity.class, opened.getClass());
        // The last window is taken as the dialog on top of the inbox.
        List<View> windows = AppRunner.windows(opened);
        assertEquals("Hint", ((TextView) windows.get(windows.size() - 1).findViewById(R.id.o6)).getText().toString());
    }

    @Test
    public void rowsOpenTheirMessageAndTurnRead() throws Exception {
        Activity inbox = inbox();
        // "nu#" plus an adapter position taps that row.
        Activity detail = AppRunner.run(inbox, "nu#" + row(inbox, "News one"));
        assertEquals(InappAppMessageDetailDetailActivity.class, detail.getClass());
        // "gi" from the detail screen gives back the inbox, which is re-read for the row's icon.
        inbox = AppRunner.run(detail, "gi");
        View icon = list(inbox).findViewHolderForAdapterPosition(row(inbox, "News one")).itemView.findViewById(R.id.o7);
        // An alpha of 0.65, within 0.01, marks the row as read.
        assertEquals(0.65f, icon.getAlpha(), 0.01f);

        // A plain message shows in a dialog; its button follows the link that names a screen.
        AppRunner.run(inbox, "nu#" + row(inbox, "Tips"));
        // "o3" is the dialog button. It starts the screen named by deepLink and passes "p1" as
        // msc_param.
        Activity tips = AppRunner.run(inbox, "o3");
        assertEquals(TutorialActivity.class, tips.getClass());
        assertEquals("p1", tips.getIntent().getStringExtra("msc_param"));
        assertTrue(inbox.isFinishing());
    }

    @Test
    public void swipeDeletesARowUndoBringsItBackAndAllTurnRead() throws Exception {
        Activity inbox = inbox();
        RecyclerView list = list(inbox);
        // The count is taken before the swipe so the remove and the undo can each be checked as
        // one item.
        int count = list.getAdapter().getItemCount();
        ItemTouchHelper helper = null;
        // ItemTouchHelper attaches itself as an item decoration, which is how the loop finds it.
        // If none is found, helper stays null and the field read fails.
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) helper = (ItemTouchHelper) list.getItemDecorationAt(i);
        }
        // The callback is read through reflection so that onSwiped can be called directly, with no
        // simulated gesture.
        ItemTouchHelper.Callback swipe = ReflectionHelpers.getField(helper, "mCallback");
        swipe.onSwiped(list.findViewHolderForAdapterPosition(row(inbox, "Tips")), ItemTouchHelper.LEFT);
        assertEquals(count - 1, list.getAdapter().getItemCount());

        // The undo bar shows once the delete is stored, for a few seconds: tap it within them.
        AppRunner.runUntil(inbox, () -> inbox.findViewById(R.id.snackbar_action) != null, "wait:50");
        AppRunner.click(inbox.findViewById(R.id.snackbar_action));
        // The wait gives the undo time to put the row back into the adapter.
        AppRunner.run(inbox, "wait:200");
        assertEquals(count, list.getAdapter().getItemCount());
        assertTrue(shows(inbox, "Tips"));

        // The title bar's read control marks every message read.
        AppRunner.run(inbox, "gh");
        // Only attached children are checked, which here covers the three listed messages.
        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals(0.65f, list.getChildAt(i).findViewById(R.id.o7).getAlpha(), 0.01f);
        }
    }

    @Test
    public void aMessageArrivingAtAnEmptyOpenInboxShowsInTheList() throws Exception {
        Activity inbox = AppRunner.run(AppRunner.start("ge"), "v9", "gg");
        List<View> windows = AppRunner.windows(inbox);
        // android.R.id.button1 is the positive button of the top dialog window.
        AppRunner.click(windows.get(windows.size() - 1).findViewById(android.R.id.button1));
        // Reopened empty, the inbox counts no messages, so the pushed one is the first list it gets.
        inbox = AppRunner.run(inbox, "wait:200", "back", "v9");
        AppRunner.push(Collections.singletonMap("data", "[{\"title\":\"News one\",\"body\":\"http://localhost/news/1\"}]"));
        // The wait lets the pushed message reach the list before it is searched.
        AppRunner.run(inbox, "wait:200");
        assertTrue(shows(inbox, "News one"));
    }
}
