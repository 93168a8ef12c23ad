package com.ixrario.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixbevex.street.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Fetch, show (each question type, validation, answers) and incentivized. */
@RunWith(RobolectricTestRunner.class)
public class SdkFlowShowTest extends SdkFlowGame {

    @Test
    public void fetchThenShowUsesTheFetchedSet() throws Exception {
        game.IxrarioFetchOpportunity("unknown", delegate);
        // An id the server does not know loads with false; the known one loads with true.
        waitForEngine("NativeDelegate.onLoaded(7, \"unknown\", false)");
        game.IxrarioFetchOpportunity("textonly", delegate);
        waitForEngine("NativeDelegate.onLoaded(7, \"textonly\", true)");

        game.IxrarioShowOpportunity("textonly", delegate);
        shown(game, R.id.continue_button);
        assertEquals("See you on the track.", ((TextView) game.findViewById(R.id.label)).getText().toString());
        click(game, R.id.continue_button);

        waitForEngine("NativeDelegate.onCompleted(7, \"textonly\", true, false)");
        assertNull(game.findViewById(R.id.continue_button));
        // Exactly one opportunity request, so showing after a fetch used the fetched set instead
        // of requesting it again.
        assertEquals(1, server.requests.stream().filter(r -> r[1].startsWith("/opportunity?opportunityId=textonly")).count());

        // Fetched again and shown from the engine's thread: nothing is left to ask, no spinner stays.
        game.IxrarioFetchOpportunity("textonly", delegate);
        // split with limit -1 keeps empty trailing pieces. Three pieces therefore mean the loaded
        // line now appears twice: once from the earlier fetch and once from this one.
        waitFor(() -> engine.text().split("onLoaded\\(7, \"textonly\", true\\)", -1).length == 3);
        // A plain thread stands for the engine calling in off the main thread; join waits for the
        // call to return.
        Thread engineThread = new Thread(() -> game.IxrarioShowOpportunity("textonly", delegate));
        engineThread.start();
        engineThread.join();
        // With nothing left to ask, the show reports false, false. After the looper runs, no
        // progress spinner (pb) remains.
        waitForEngine("NativeDelegate.onCompleted(7, \"textonly\", false, false)");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(game.findViewById(R.id.pb));
    }

    @Test
    public void textQuestionIsValidatedThenAnswered() throws Exception {
        game.IxrarioShowOpportunity("text", delegate);
        EditText text = shown(game, R.id.editText1);
        TextView label = game.findViewById(R.id.label);
        assertEquals("What is your name?", label.getText().toString());

        // Submitting an empty field turns the label red and keeps the question.
        click(game, R.id.continue_button);
        assertEquals(Color.RED, label.getCurrentTextColor());
        text.setText("R2D2");
        click(game, R.id.continue_button);
        // R2D2 is refused the same way, and the check below confirms it was never posted.
        assertEquals(Color.RED, label.getCurrentTextColor());
        assertFalse(answered("name", "R2D2"));

        text.setText("Ann");
        click(game, R.id.continue_button);
        waitForEngine("NativeDelegate.onCompleted(7, \"text\", true, false)");
        assertNull(game.findViewById(R.id.editText1));
        waitFor(() -> answered("name", "Ann"));
    }

    @Test
    public void emailWithALongTopLevelDomainIsAccepted() throws Exception {
        game.IxrarioShowOpportunity("newsletter", delegate);
        ((EditText) shown(game, R.id.editText1)).setText("rider@pitlane.racing");
        // An address whose top-level part has six letters passes the email check and is posted as
        // typed.
        click(game, R.id.continue_button);
        waitForEngine("NativeDelegate.onCompleted(7, \"newsletter\", true, false)");
        waitFor(() -> answered("email", "rider@pitlane.racing"));
    }

    @Test
    public void cancelWithoutAResultCallbackEndsTheOpportunity() throws Exception {
        // The manager is called directly with null callbacks. Closing must still remove the
        // question and post a finish request with wasCanceled=true.
        OpportunityManager.getInstance().showOpportunity("text", false, true, null, null);
        shown(game, R.id.editText1);
        click(game, R.id.close_button);
        assertNull(game.findViewById(R.id.editText1));
        waitFor(() -> server.requests.stream().anyMatch(r -> r[1].contains("/finish?") && r[1].contains("wasCanceled=true")));
    }

    @Test
    public void enterInATextAreaAddsALineBreak() throws Exception {
        game.IxrarioShowOpportunity("textarea", delegate);
        EditText text = shown(game, R.id.editText1);
        text.setText("Fast");
        // With the caret at position 4, the end of "Fast", Enter inserts a line break. Appending
        // then gives "Fast\nfun", which is the answer expected to be posted.
        text.setSelection(4);
        text.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        text.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        text.append("fun");
        click(game, R.id.continue_button);
        waitForEngine("NativeDelegate.onCompleted(7, \"textarea\", true, false)");
        waitFor(() -> answered("feedback", "Fast\nfun"));
    }

    @Test
    public void questionShowsAgainAfterTheGamePausesAndResumes() throws Exception {
        game.IxrarioShowOpportunity("radio", delegate);
        ((RadioGroup) shown(game, R.id.radioGroup1)).getChildAt(0).performClick();
        // After a pause and resume, the radio choice made before is kept and continue submits it.
        controller.pause().resume();
        click(game, R.id.continue_button);
        waitForEngine("NativeDelegate.onCompleted(7, \"radio\", true, false)");
        waitFor(() -> answered("likes", "1"));
    }

    @Test
    public void secondShowWhileOneIsActiveIsRefused() throws Exception {
        game.IxrarioShowOpportunity("text", delegate);
        shown(game, R.id.editText1);
        game.IxrarioShowOpportunity("radio", delegate);
        // While the text question is shown, the radio show is refused with false, false and its
        // views never appear. The first question stays and can still be closed.
        waitForEngine("NativeDelegate.onCompleted(7, \"radio\", false, false)");
        assertNull(game.findViewById(R.id.radioGroup1));
        click(game, R.id.close_button);
        waitForEngine("NativeDelegate.onCompleted(7, \"text\", true, true)");
    }

    @Test
    public void radioAndDropdownSendTheAnswersValues() throws Exception {
        game.IxrarioShowOpportunity("radio", delegate);
        RadioGroup radio = shown(game, R.id.radioGroup1);
        // The button reads "Yes", but the posted value for likes is "1".
        assertEquals("Yes", ((TextView) radio.getChildAt(0)).getText().toString());
        radio.getChildAt(0).performClick();
        click(game, R.id.continue_button);
        waitForEngine("NativeDelegate.onCompleted(7, \"radio\", true, false)");
        waitFor(() -> answered("likes", "1"));

        game.IxrarioShowOpportunity("dropdown", delegate);
        Spinner spinner = shown(game, R.id.spinner1);
        // The dropdown starts on the "Choose" entry, which counts as no answer and turns the label
        // red. Selecting position 3 posts "3".
        assertEquals("Choose", spinner.getSelectedItem());
        click(game, R.id.continue_button);
        assertEquals(Color.RED, ((TextView) game.findViewById(R.id.label)).getCurrentTextColor());
        spinner.setSelection(3);
        click(game, R.id.continue_button);
        waitForEngine("NativeDelegate.onCompleted(7, \"dropdown\", true, false)");
        waitFor(() -> answered("color", "3"));
    }

    @Test
    public void surveySubmitsOnceTheRequiredAnswersAreGiven() throws Exception {
        game.IxrarioShowOpportunity("survey", delegate);
        EditText age = shown(game, R.id.editText1);
        // The survey has no close button, so it can only be left by answering.
        assertNull(game.findViewById(R.id.close_button));

        click(game, R.id.continue_button);
        // Continue with the required answers missing leaves the survey on screen.
        assertTrue(game.findViewById(R.id.continue_button) != null);
        age.setText("30");
        // In this survey Yes is the second button, and it is posted as the text "Yes" rather than
        // a number.
        TextView yes = (TextView) ((RadioGroup) game.findViewById(R.id.radioGroup1)).getChildAt(1);
        assertEquals("Yes", yes.getText().toString());
        yes.performClick();
        click(game, R.id.continue_button);

        waitForEngine("NativeDelegate.onCompleted(7, \"survey\", true, false)");
        waitFor(() -> answered("age", "30") && answered("driver", "Yes"));
    }

    @Test
    public void surveyWithARadioFirstChecksAndPostsEachAnswer() throws Exception {
        game.IxrarioShowOpportunity("pitcrew", delegate);
        ((RadioGroup) shown(game, R.id.radioGroup1)).getChildAt(1).performClick();
        EditText nick = game.findViewById(R.id.editText1);
        nick.setText("R2D2");
        click(game, R.id.continue_button);
        // Each survey item has its own label. Only the nickname's label turns red, while the first
        // item's label stays white.
        TextView nickLabel = ((View) nick.getParent()).findViewById(R.id.label);
        assertEquals(Color.RED, nickLabel.getCurrentTextColor());
        assertEquals(Color.WHITE, ((TextView) game.findViewById(R.id.label)).getCurrentTextColor());

        nick.setText("Stig");
        click(game, R.id.continue_button);
        waitForEngine("NativeDelegate.onCompleted(7, \"pitcrew\", true, false)");
        waitFor(() -> answered("gearbox", "Manual") && answered("nick", "Stig"));
    }

    @Test
    public void incentivizedRewardReachesTheEngineWithFreeGold() throws Exception {
        // The callback's last two numbers are 5 and 25. The 25 matches the setup's last argument,
        // and the 5 matches expectedReward=5.0 in the finish request.
        game.IxrarioSetup("account", "vin-9", "tier", "upgrade", "25");
        game.IxrarioIncentivizedOpportunity("radio", delegate);
        RadioGroup radio = shown(game, R.id.radioGroup1);
        radio.getChildAt(0).performClick();
        click(game, R.id.continue_button);

        waitForEngine("NativeDelegate.onIncentivizedCompleted(7, \"radio\", true, false, 5, 25)");
        // The incentivized request has to carry the second setup argument, vin-9, in its recorded
        // element 3.
        assertTrue(server.requests.stream().anyMatch(r -> r[1].contains("incentivized=true") && r[3].contains("vin-9")));
        assertTrue(server.requests.stream().anyMatch(r -> r[1].contains("/finish?") && r[1].contains("expectedReward=5.0")));
    }
}
