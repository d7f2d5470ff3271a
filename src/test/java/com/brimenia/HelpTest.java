/*
 * Exercises two flows: the feedback form reached through the help screen's contact row, and the
 * bookshelf menu's link to more content. Results are judged by toasts, a status text, the server's
 * request log and the URL a web view loaded. contactPage opens the form by way of the help screen.
 * send types a text, presses send and lets the request finish before the caller checks.
 */
package com.brimenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

/** Help and about with feedback, and more content. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest extends AppTest {

    private static AboutActivity contactPage() throws Exception {
        HelpActivity help = Driver.start(new Intent().setClassName("com.brimenia", HelpActivity.class.getName()));
        help.findViewById(R.id.contactUsLayout).performClick();
        Intent about = shadowOf(help).getNextStartedActivity();
        // The contact row starts the about page with showWay set to 2, and the test then starts
        // that same intent.
        assertEquals(2, about.getIntExtra("showWay", -1));
        return Driver.start(about);
    }

    private static void send(AboutActivity about, String text) throws Exception {
        ((EditText) about.findViewById(R.id.feedback_input)).setText(text);
        about.findViewById(R.id.feedback_send).performClick();
        // Running the looper and the app's threads for 1.5 s lets the request go out and its toast
        // or status text appear.
        Driver.run(1500);
    }

    @Test
    public void feedbackIsSentMoreThanOnceFromOneScreen() throws Exception {
        AboutActivity about = contactPage();
        assertTrue(Driver.texts(about).contains("联系我们"));
        send(about, "第三话很好看");
        assertEquals("反馈已发送,谢谢您的意见", ShadowToast.getTextOfLatestToast());
        send(about, "希望多更新");
        // One toast per send shows that a second send from the same screen is accepted too.
        assertEquals(2, ShadowToast.shownToastCount());
        int sent = 0;
        for (String request : server.log) {
            sent += request.startsWith("/portal/services/feedbackx/addx?content=") ? 1 : 0;
        }
        assertEquals(2, sent);
    }

    @Test
    public void emptyFeedbackIsRefusedBeforeSending() throws Exception {
        AboutActivity about = contactPage();
        send(about, "");
        assertEquals("请输入反馈内容", ((TextView) about.findViewById(R.id.feedback_status)).getText().toString());
        send(about, "   ");
        // Empty and all-blank texts get different status messages, and the loop below shows that
        // neither reached the feedback service.
        assertEquals("反馈内容不能全为空格", ((TextView) about.findViewById(R.id.feedback_status)).getText().toString());
        for (String request : server.log) {
            assertTrue(!request.startsWith("/portal/services/feedbackx"));
        }
    }

    @Test
    public void moreContentFromTheMenuLoadsItsPage() throws Exception {
        BookshelfActivity shelf = (BookshelfActivity) Driver.settle(
                Driver.start(new Intent().setClassName("com.brimenia", BookshelfActivity.class.getName())), 1000);
        RoboMenu menu = new RoboMenu(shelf);
        // The menu is created and prepared before an item is chosen, in the order Android uses, so
        // the item exists when it is looked up.
        shelf.onCreateOptionsMenu(menu);
        shelf.onPrepareOptionsMenu(menu);
        shelf.onOptionsItemSelected(menu.findItem(13));
        MoreContentActivity more = Driver.start(shadowOf(shelf).getNextStartedActivity());
        WebView page = (WebView) more.findViewById(R.id.home_web_view);
        assertEquals("http://wap.portal.example/portalone/urltransfer.do?id=XZKHD", shadowOf(page).getLastLoadedUrl());
    }
}
