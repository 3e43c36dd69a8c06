/*
 * Robolectric tests that drive the signed-in home screen through the Nav helpers to a record's
 * Emails page, open the compose screen from the create menu item, and check how it handles
 * templates. The first test reads the subject that is filled in on opening, lists the template
 * dialog's entries, picks one and sends it. The second checks a record whose compose screen hides
 * the template control and starts with an empty subject. Host.idle runs after each click so that
 * posted work completes before the fragment or dialog is looked up.
 */
package com.velviza.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import com.velviza.Nav;
import com.velviza.activities.email.ComposeMail;
import com.velviza.emails.R;
import com.velviza.emails.VelvizaHomePage;
import com.velviza.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Composing an e-mail on a customer starts from the module's default template and offers its other enabled templates. */
@RunWith(RobolectricTestRunner.class)
public class EmailTemplateTest {

    @Test
    public void composeOffersTheModulesTemplatesAndSendsThePickedOne() {
        VelvizaHomePage home = Nav.signIn();
        Nav.openRecord(home, "Customers", "Show All", "Acme Corp");
        Nav.pickPage(home, "Emails");
        shadowOf(home).clickMenuItem(R.id.action_create);
        Host.idle();
        // The compose screen is found by its fragment tag, so the menu click above must have added
        // it under "ComposeMail".
        Fragment compose = home.getSupportFragmentManager().findFragmentByTag("ComposeMail");
        assertEquals("Your support plan renews soon", text(compose, R.id.et_compose_subject));

        compose.getView().findViewById(R.id.tv_compose_template).performClick();
        Host.idle();
        // The template chooser is the dialog shown most recently, and its list view holds the
        // names on offer.
        ListView templates = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        String offered = Host.visibleTexts(templates);
        assertTrue(offered, offered.contains("Welcome") && offered.contains("Renewal reminder"));
        assertFalse(offered, offered.contains("Holiday offer"));
        Nav.tapRow(templates, "Welcome");
        assertEquals("Welcome to Velviza", text(compose, R.id.et_compose_subject));
        assertTrue(text(compose, R.id.et_compose_body).contains("Welcome aboard."));

        ((EditText) compose.getView().findViewById(R.id.et_compose_to)).setText("jane@acme.example");
        shadowOf(home).clickMenuItem(ComposeMail.SEND_MENU_ID);
        // Sending counts as done once the compose fragment is detached and the screen on top shows
        // the sent subject. The check is polled for up to 10000 ms.
        assertTrue(Host.waitFor(() -> !compose.isAdded() && Host.visibleTexts(Nav.top(home).getView())
                .contains("Welcome to Velviza"), 10000));
    }

    @Test
    public void aModuleWithoutTemplatesOffersNoneAndStartsBlank() {
        VelvizaHomePage home = Nav.signIn();
        Nav.openRecord(home, "Contacts", "Show All", "John Smith");
        Nav.pickPage(home, "Emails");
        shadowOf(home).clickMenuItem(R.id.action_create);
        Host.idle();
        Fragment compose = home.getSupportFragmentManager().findFragmentByTag("ComposeMail");
        assertEquals(android.view.View.GONE, compose.getView().findViewById(R.id.tv_compose_template).getVisibility());
        assertEquals("", text(compose, R.id.et_compose_subject));
    }

    /**
     * Reads the text of the view with the given id in the fragment's view. The cast means the id
     * must name an EditText.
     */
    private static String text(Fragment fragment, int id) {
        return ((EditText) fragment.getView().findViewById(id)).getText().toString();
    }
}
