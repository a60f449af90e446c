/*
 * Drives the customer-service dialog that AdpopcornExtension.openCSPage opens, against a local
 * AdServer that serves responses from a resource directory. The SDK reaches that server through
 * the adpopcorn.server.url system property. The first test walks the history, FAQ and inquiry tabs
 * and submits the form three times: a bad email and then an empty message are refused with toasts,
 * and the filled form is posted to /addcs and confirmed. The second test uses a directory whose
 * answers fail and checks the retry dialog. View lookups reuse the helpers of
 * ApOfferWallActivity_NTTest, so only visible views are seen.
 */
package com.igaworks.adpopcorn;

import static com.igaworks.adpopcorn.activity.ApOfferWallActivity_NTTest.click;
import static com.igaworks.adpopcorn.activity.ApOfferWallActivity_NTTest.find;
import static com.igaworks.adpopcorn.activity.ApOfferWallActivity_NTTest.shown;
import static com.igaworks.adpopcorn.activity.ApOfferWallActivity_NTTest.snap;
import static com.igaworks.adpopcorn.activity.ApOfferWallActivity_NTTest.texts;
import static com.igaworks.adpopcorn.activity.ApOfferWallActivity_NTTest.waitFor;
import static com.igaworks.adpopcorn.activity.ApOfferWallActivity_NTTest.walk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.igaworks.adpopcorn.standin.AdServer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** openCSPage: history, FAQ and the inquiry form, whose refusals and post follow the input. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OfferwallInquiryDialogTest {

    @Test
    public void csPageShowsHistoryAndFaqAndPostsOnlyAGoodInquiry() throws Exception {
        // Port 0 lets the server pick a free port; url() then gives the address the SDK is pointed
        // at.
        AdServer server = AdServer.start(new File(getClass().getResource("/server/jobs-ext-c").toURI()), 0);
        // Set before openCSPage so the dialog's requests go to this server. The finally block
        // clears it so later tests do not inherit it.
        System.setProperty("adpopcorn.server.url", server.url());
        try {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            AdpopcornExtension.openCSPage(host, "user-9");
            Dialog cs = shown(OfferwallInquiryDialog.class);
            View root = cs.getWindow().getDecorView();
            AppConfig config = AppConfig.getInstance();
            // the type picker lists the campaigns of the cscampaign answer, which hides the loading overlay
            waitFor(() -> server.requests().toString().contains("/cscampaign ") && find(root, ProgressBar.class) == null);
            // The history entries come from the server answer, so they are waited for separately
            // after the request.
            waitFor(() -> texts(root).contains("Club feed"));
            snap(root, "cs-history");
            assertTrue(texts(root).toString(), texts(root).contains("Club feed"));
            click(root, config.faqTabText);
            snap(root, "cs-faq");
            assertTrue(texts(root).contains("Where is my point?"));

            click(root, config.inquiryTabText);
            click(root, config.selectTypeText);
            // The type picker opens as its own OptionListDialog, and clicking row 0 picks the
            // first listed campaign.
            ListView options = find(shown(DialogFactory.OptionListDialog.class).getWindow().getDecorView(), ListView.class);
            options.performItemClick(null, 0, 0);
            // The form's CheckableImageView is ticked before any submission.
            find(root, CheckableImageView.class).performClick();
            List<View> edits = new ArrayList<>();
            // The predicate adds each EditText and then returns false, so walk visits the whole
            // tree and collects every visible edit box in order. Index 0 is the email and index 1
            // is the message.
            walk(root, v -> v instanceof EditText && edits.add(v) && false);
            snap(root, "cs-inquiry");
            ((EditText) edits.get(0)).setText("me@example");
            submit(root);
            // "me@example" is refused by the email check before the message is looked at.
            assertEquals(config.invalidEmailMessage, toast());
            ((EditText) edits.get(0)).setText(" me@mail.example ");
            // The padded address passes, so the next refusal is for the still empty message.
            submit(root);
            assertEquals(config.emptyMessageText, toast());
            ((EditText) edits.get(1)).setText("No points for the club.");
            submit(root);
            // The trailing space keeps the match from hitting a longer path that shares the
            // prefix.
            waitFor(() -> server.requests().toString().contains("/addcs "));
            String post = server.requests().get(server.requests().size() - 1);
            assertTrue(post, post.contains("\"auth\":\"auth-cs\"") && post.contains("\"customer_email\":\"me@mail.example\""));
            waitFor(() -> shown(DialogFactory.ConfirmDialog.class) != null);
            assertTrue(texts(shown(DialogFactory.ConfirmDialog.class).getWindow().getDecorView()).contains(config.inquirySuccessTitle));
        } finally {
            System.clearProperty("adpopcorn.server.url");
            server.stop();
        }
    }

    @Test
    public void refusedHistoryOffersARetryThatCancelCloses() throws Exception {
        // The refused subdirectory answers with a failure, which opens a ConfirmDialog in place of
        // the history.
        AdServer server = AdServer.start(new File(getClass().getResource("/server/jobs-ext-c/refused").toURI()), 0);
        System.setProperty("adpopcorn.server.url", server.url());
        try {
            AdpopcornExtension.openCSPage(Robolectric.buildActivity(Activity.class).setup().get(), "user-9");
            waitFor(() -> shown(DialogFactory.ConfirmDialog.class) != null);
            Dialog retry = shown(DialogFactory.ConfirmDialog.class);
            assertTrue(texts(retry.getWindow().getDecorView()).contains(AppConfig.getInstance().errorTitle));
            click(retry.getWindow().getDecorView(), AppConfig.getInstance().cancelButtonText);
            // The cancel click dismisses the retry dialog at once, so no wait is needed before the
            // check.
            assertFalse(retry.isShowing());
        } finally {
            System.clearProperty("adpopcorn.server.url");
            server.stop();
        }
    }

    /** The submit button is the last view showing the inquiry tab's label. */
    private static void submit(View root) {
        // The inquiry tab and the submit button carry the same label. In depth-first order the tab
        // comes first, so the last match is taken.
        List<View> labels = new ArrayList<>();
        walk(root, v -> v instanceof TextView && ((TextView) v).getText().toString().equals(AppConfig.getInstance().inquiryTabText)
                && labels.add(v) && false);
        labels.get(labels.size() - 1).performClick();
    }

    private static String toast() {
        // Returns the text of the first visible TextView inside the latest toast's view, which the
        // test compares with the AppConfig messages.
        return ((TextView) find(ShadowToast.getLatestToast().getView(), TextView.class)).getText().toString();
    }
}
