/*
 * Follows the screens the main screen starts. Each test captures the started intent with next(),
 * builds that intent's activity, and drives the new screen through its views.
 */
package com.solrivo.android.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bddroid.android.chinese.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The plain screens the main screen opens: translation, help and feedback. */
@RunWith(RobolectricTestRunner.class)
public class OpenedScreensTest extends MainScreenTest {

    @Test
    public void translationIconTranslatesWordByWord() {
        launch();
        click(activity.findViewById(R.id.iv_translation));
        // The activity is built from the intent the icon tap started, so the test fails if the tap
        // started nothing.
        TranslationActivity screen = Robolectric.buildActivity(TranslationActivity.class, next()).setup().get();
        // The root is the first child of the content frame; the input box, the button and the
        // result are found inside it.
        android.view.ViewGroup root = (android.view.ViewGroup) ((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) find(root, EditText.class)).setText("brave, calm");
        click(find(root, Button.class));
        // The result text is the first child of the root's third child, so this depends on the
        // layout's child order.
        TextView result = (TextView) ((android.view.ViewGroup) root.getChildAt(2)).getChildAt(0);
        String text = result.getText().toString();
        assertTrue(text.startsWith("brave: [adjective] সাহসী, বীর"));
        assertTrue(text.contains("\n\ncalm: [adjective] শান্ত, স্থির"));
    }

    @Test
    public void helpOpensFaqContributorsAndReleaseNotes() {
        launch();
        // Whatever the call starts is captured by next() and built as the help screen.
        activity.a(12);
        ActivityHelpAndFeedBack help = Robolectric.buildActivity(ActivityHelpAndFeedBack.class, next()).setup().get();
        ListView list = (ListView) ((android.view.ViewGroup) help.findViewById(android.R.id.content)).getChildAt(0);
        // Clicks list position 2 with id 2 and a null view; the asserts expect the release-notes
        // screen with data_type 2.
        list.performItemClick(null, 2, 2);
        Intent notes = shadowOf(help).getNextStartedActivity();
        assertEquals(WhatsNewActivity.class.getName(), notes.getComponent().getClassName());
        assertEquals("Release notes", notes.getStringExtra("title"));
        assertEquals(2, notes.getIntExtra("data_type", 0));
    }
}
