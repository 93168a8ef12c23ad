/*
 * Builds and runs a one-question popup. onCreate inflates a layout, adds optional HTML header and
 * footer text and one question widget chosen by the question type (text, text area, two-option
 * radio or dropdown), and wires the continue, close and back-key handlers. validate reads the
 * widget and checks the answer. On failure it turns the label red; on success it reports the
 * answer through RegistrationListener.onAnswered, and the click and key listeners then ask
 * PopupManager to dismiss. onSaveInstanceState stores the current answer under the question key; a
 * recreated instance copies its settings from the registered instance and restores that answer.
 */
package com.ixrario.sdk;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

/**
 * The class implementing the Registration Dialog.
 *
 */
public final class RegistrationDialog extends BaseDialogFragment {

    /**
     * Host, app id and token are handed by LinkSpan to host.showWebView when a link in the dialog
     * text is tapped.
     */
    OpportunityManager host;
    String appId;
    String token;
    /**
     * Receives onAnswered from validate and onDismissed from the close and back-key handlers; when
     * it is null, notification is skipped.
     */
    RegistrationListener listener;
    /**
     * Set in onCreate only for the four mapped question types and null otherwise; validate and
     * onSaveInstanceState branch on it.
     */
    View questionView;
    AlertMessage question;
    /**
     * When false, the close button is removed and no back-key handler is installed.
     */
    boolean closable;
    /**
     * Set by CloseClickListener on its first tap so later taps neither notify nor dismiss again.
     */
    boolean dismissed = false;

    /**
     * @param question The question the dialog will render.
     * @param listener The listener that will be notified of events.
     */
    public static RegistrationDialog newInstance(OpportunityManager host,
                                                 String appId,
                                                 String token,
                                                 AlertMessage question,
                                                 boolean closable,
                                                 RegistrationListener listener) {
        // The instance is configured before it is returned, so onCreate finds the question and
        // listener already set.
        RegistrationDialog f = new RegistrationDialog();
        f.configure(host, appId, token, question, closable, listener);
        return f;
    }

    /**
     * Iterate through all HTML link spans and replace with ClickableSpan.
     */
    private void setHtmlWithLinks(TextView textView, String html) {

        // Each URLSpan is replaced by a LinkSpan with the same start, end and flags, so a tap
        // opens the URL through host.showWebView rather than the URLSpan's own click handling.
        Spanned t = Html.fromHtml(html);
        SpannableStringBuilder buffer = new SpannableStringBuilder(t);
        // Collects every link Html.fromHtml produced; with no links the loop does nothing and the
        // text is set as parsed.
        URLSpan[] currentSpans = buffer.getSpans(0, t.length(), URLSpan.class);

        for (URLSpan span : currentSpans) {
            // Positions and flags are read before the URLSpan is removed, because a removed span
            // no longer has a start or end in the buffer. For a link around the word "here" at the
            // start, both spans cover 0 to 4.
            int end = buffer.getSpanEnd(span);
            int start = buffer.getSpanStart(span);
            int flags = buffer.getSpanFlags(span);
            ClickableSpan myActivityLauncher = new LinkSpan(this, span);
            buffer.setSpan(myActivityLauncher, start, end, flags);
            buffer.removeSpan(span);
        }

        textView.setText(buffer);

    }

    private void configure(OpportunityManager host,
                           String appId,
                           String token,
                           AlertMessage question,
                           boolean closable,
                           RegistrationListener listener) {
        this.host = host;
        this.appId = appId;
        this.listener = listener;
        // The same listener is stored twice: once for onAnswered and onDismissed, and once as the
        // base class listener.
        super.listener = listener;
        this.question = question;
        this.closable = closable;
        this.token = token;
    }

    /**
     * @param savedState Useful for restoring previous answers.
     */
    @Override
    public final void onCreate(Bundle savedState) {
        try {
            super.onCreate(savedState);

            if ( savedState != null ) {
                // A recreated instance starts with empty fields, so they are copied from the
                // dialog PopupManager returns for the saved "tag". A missing or non-numeric tag throws
                // and ends up in the catch.
                RegistrationDialog saved = (RegistrationDialog)PopupManager.get(
                    Integer.valueOf(savedState.getString("tag")));
                // configure copies the saved instance's settings; the typed or chosen answer comes
                // from the bundle further down.
                configure(saved.host,
                          saved.appId,
                          saved.token,
                          saved.question,
                          saved.closable,
                          saved.listener);
                
                PopupManager.register(this);
            }

            LayoutInflater LI = LayoutInflater.from(
                new ContextThemeWrapper(context, R.style.DialogStyle));

            View view = LI.inflate(R.layout.apj_popup_registration, null);
            // Focusable in touch mode so the root view can take the back key that
            // DialogKeyListener handles.
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);

            LinearLayout parentLayout = (LinearLayout) view.findViewById(R.id.parent_layout);

            // Null or empty header text is skipped. Each block is added at index 0, so later
            // inserts sit above earlier ones: the final order is footer, question, header, then
            // any children the layout already held.
            if (question.header != null && question.header.length() > 0) {
                View headerView = LI.inflate(R.layout.apj_popup_question_textonly, parentLayout, false);

                TextView textView = (TextView) headerView.findViewById(R.id.label);
                setHtmlWithLinks(textView, question.header);
                textView.setMovementMethod(LinkMovementMethod.getInstance());

                parentLayout.addView(headerView, 0);
            }

            String key = question.key;
            // type must be at least 1 and within the map's length, or the array access throws and
            // the catch reports it. A type that maps to 0 matches no case and leaves questionView
            // null.
            switch ( QuestionTypeMap.questionTypeOrdinals [ question.type - 1 ] )
            {
            case 1 : // case TEXT:
            case 2 : // case TEXT_AREA:
                questionView = LI.inflate(R.layout.apj_popup_question_text, parentLayout, false);

                // configure for Answer
                EditText editText1 = (EditText) questionView.findViewById(R.id.editText1);
                // Only TEXT is single-line and submits on Enter through EditTextKeyListener;
                // TEXT_AREA stays multi-line, so Enter can add a line.
                if ( question.type != AlertMessage.MessageType.TEXT_AREA ) {
                    editText1.setSingleLine(true);

                    editText1.setOnKeyListener( new EditTextKeyListener(this) );
                }

                if ( question.hint != null || question.value != null ) {
                    if ( question.hint != null )
                        editText1.setHint(question.hint);
                    if ( question.value != null )
                        editText1.setText(question.value);
                }

                // The saved answer is set after question.value, so it replaces the preset text.
                if ( savedState != null ) {
                    String value = savedState.getString(key);
                    new StringBuilder("onCreateDialog(restore value: ").append(key).append(", ").append(value).append(")");
                    editText1.setText(value);
                }
                break;

            case 3 : // case RADIO:
                questionView = LI.inflate(R.layout.apj_popup_question_radio, parentLayout, false);

                // configure for Answer
                if ( question.options.length >= 2 ) {
                    RadioGroup rg = (RadioGroup) questionView.findViewById(R.id.radioGroup1);
                    RadioButton rbt = (RadioButton) rg.findViewById(R.id.radioButton1);
                    rbt.setText(question.options[0]);
                    rbt.setId(0); // answers are 0-based indices
                    rbt = (RadioButton) rg.findViewById(R.id.radioButton2);
                    rbt.setText(question.options[1]);
                    rbt.setId(1);

                    // The saved value is the checked id written by onSaveInstanceState: 0, 1, or
                    // -1 when nothing was checked, which check treats as clearing the group. A
                    // missing key reads as 0 and checks the first option.
                    if ( savedState != null ) {
                        int value = savedState.getInt(key);
                        new StringBuilder("onCreateDialog(restore value: ").append(key).append(", ").append(value).append(")");
                        rg.check(value);
                    }

                }

                break;

            case 4 : // case DROPDOWN:
                questionView = LI.inflate(R.layout.apj_popup_question_dropdown, parentLayout, false);

                // configure for Answer
                Spinner spinner = (Spinner) questionView.findViewById(R.id.spinner1);

                String prompt = "Choose";
                // The prompt takes position 0 and shifts every option up by one: options {"A","B"}
                // become {"Choose","A","B"}, and position 2 is "B".
                String [] options = new String [ question.options.length + 1 ];
                options[0] = prompt;
                for ( int i = 0; i < question.options.length; ++i )
                    options[i + 1] = question.options[i];

                ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                    LI.getContext(), android.R.layout.simple_spinner_dropdown_item, options);
                spinner.setAdapter(adapter);

                // The saved spinner position already counts the prompt, so it is used unchanged.
                if ( savedState != null ) {
                    int value = savedState.getInt(key);
                    new StringBuilder("onCreateDialog(restore value: ").append(key).append(", ").append(value).append(")");
                    spinner.setSelection(value);
                }

                break;
            }

            // The question's own label shows question.label with its links made clickable.
            if ( questionView != null ) {
                TextView textView = (TextView) questionView.findViewById(R.id.label);
                setHtmlWithLinks(textView, question.label);
                textView.setMovementMethod(LinkMovementMethod.getInstance());

                parentLayout.addView(questionView, 0);
            }

            if (question.footer != null && question.footer.length() > 0) {
                View footerView = LI.inflate(R.layout.apj_popup_question_textonly, parentLayout, false);

                TextView textView = (TextView) footerView.findViewById(R.id.label);
                setHtmlWithLinks(textView, question.footer);
                textView.setMovementMethod(LinkMovementMethod.getInstance());

                parentLayout.addView(footerView, 0);
            }

            // Continue is wired for every question type, so AUTO_ANSWER and unmapped types also
            // reach validate.
            Button continueButton = (Button) view.findViewById(R.id.continue_button);
            continueButton.setOnClickListener( new ContinueClickListener(this) );

            ImageView closeButton = (ImageView) view.findViewById(R.id.close_button);
            // A non-closable dialog loses its close button and gets no back-key handler here.
            if ( closable ) {
                closeButton.setOnClickListener( new CloseClickListener(this) );

                view.setOnKeyListener( new DialogKeyListener(this, view) );
            }
            else {
                ((ViewGroup)closeButton.getParent()).removeView(closeButton);
            }

            // Assigned only when every step succeeded; after an exception contentView is not
            // assigned here.
            contentView = view;
        }
        catch ( Exception e ) {
            // Exceptions while building, including a failed restore or an out-of-range type, go to
            // the listener instead of being thrown; with no listener they are dropped.
            if ( listener != null )
                listener.onError(e);
        }
    }

    @Override
    public final void onViewCreated(View view) {
        super.onViewCreated(view);

        // Hands this dialog to the hosting PopupActivity when that is the context; instanceof
        // already rules out null.
        if ( context != null && context instanceof PopupActivity )
            ((PopupActivity)context).setDialog(this);
    }

    /**
     * Returns true after reporting the answer through onAnswered, or marks the label red and
     * returns false without notifying; the continue and Enter handlers dismiss only on true.
     */
    public final boolean validate() {
        String answer = null, regex = null;
        if ( questionView != null) {

            TextView label = (TextView) questionView.findViewById(R.id.label);
            // Reset first, so a red label from an earlier failed attempt clears on this one.
            label.setTextColor(Color.WHITE); // reset, clear errors

            switch ( QuestionTypeMap.questionTypeOrdinals [ question.type - 1 ] )
            {
            case 1 : // case TEXT:
            case 2 : // case TEXT_AREA:
                // -- Determine if answer content is valid --
                // fetch the typed answer.
                EditText editText1 = (EditText) questionView.findViewById(R.id.editText1);
                // The trimmed text is both checked and reported, so leading and trailing spaces
                // never reach the listener.
                answer = editText1.getText().toString().trim();

                // fetch the answer validation type, if any.
                String validation = question.pattern;
                // "email" or "phone" in any letter case picks a built-in regex. Any other string
                // is used as a regex only if SdkUtils.isValidRegex accepts it. A null, empty or
                // rejected pattern leaves only the non-empty check.
                if ( validation != null ) {
                    if ( !validation.isEmpty() ) {
                        if ( validation.toLowerCase().equals("email") )
                            regex = "^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$";
                        else if ( validation.toLowerCase().equals("phone") )
                            regex = "^1?\\d{10}$";
                        else if ( SdkUtils.isValidRegex(validation) )
                            regex = validation;
                    }
                }
                // matches needs the whole answer to fit. Under "phone", "5551234567" and
                // "15551234567" pass but "555-123-4567" fails; an empty answer fails under any
                // pattern.
                if (answer == null || answer.isEmpty() || (regex != null && !answer.matches(regex))) {
                    // not valid.
                    label.setTextColor(Color.RED);
                    return false;
                }
                break;
            case 3 : // case RADIO:
                // Determine if radio button was selected.
                RadioGroup rg   = (RadioGroup) questionView.findViewById(R.id.radioGroup1);
                // With nothing checked the id is -1, the lookup finds no button and the check
                // fails. The reported answer is the button's text, not its 0 or 1 id.
                RadioButton rbt = (RadioButton) rg.findViewById(rg.getCheckedRadioButtonId());
                if ( rbt == null ) {
                    // not selected.
                    label.setTextColor(Color.RED);
                    return false;
                }
                answer = rbt.getText().toString();
                break;
            case 4 : // case DROPDOWN:
                // Determine if dropdown option was selected.
                Spinner spinner = (Spinner) questionView.findViewById(R.id.spinner1);
                // The answer is the selected entry's text; the prompt entry at position 0 fails.
                answer = spinner.getSelectedItem().toString(); // options[index]
                if ( answer == "Choose" ) {
                    label.setTextColor(Color.RED);
                    return false;
                }
                break;
            }
        }
        else if ( question.type == AlertMessage.MessageType.AUTO_ANSWER ) {
            // AUTO_ANSWER has no widget and answers "1". Any other type without a widget reports a
            // null answer and still returns true.
            answer = "1";
        }

        // The answer was valid.
        // Notify listener.
        if ( listener != null )
            listener.onAnswered(this, answer);

        return true;
    }

    // ======================= Save & Restore ====================================

    /**
     * Save answers.
     */
    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);

        // Nothing is saved when there is no widget. Each value matches what onCreate restores:
        // text for the text types, the checked id for radio, and the spinner position counting the
        // prompt for dropdown.
        if ( questionView != null ) {
            String key = question.key;
            switch ( QuestionTypeMap.questionTypeOrdinals [ question.type - 1 ] )
            {
            case 1 : // case TEXT:
            case 2 : // case TEXT_AREA:
                EditText editText1 = (EditText) questionView.findViewById(R.id.editText1);
                // The raw text is saved without trimming, so a restore shows exactly what was
                // typed.
                String value = editText1.getText().toString();
                bundle.putString(key, value);
                new StringBuilder("onSaveInstanceState(").append(key).append(", ").append(value).append(")");
                break;

            case 3 : // case RADIO:
                RadioGroup rg = (RadioGroup) questionView.findViewById(R.id.radioGroup1);
                int checkedId = rg.getCheckedRadioButtonId();
                bundle.putInt(key, checkedId);
                new StringBuilder("onSaveInstanceState(").append(key).append(", ").append(checkedId).append(")");
                break;

            case 4 : // case DROPDOWN:
                Spinner spinner = (Spinner) questionView.findViewById(R.id.spinner1);
                int position = spinner.getSelectedItemPosition();
                bundle.putInt(key, position);
                new StringBuilder("onSaveInstanceState(").append(key).append(", ").append(position).append(")");
                break;
            }
        }
    }
}
