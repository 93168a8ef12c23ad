/*
 * Builds a registration form from an array of AlertMessage questions, with radio, dropdown and
 * text inputs and HTML labels, headers and footers, and passes the answers to a
 * RegistrationCallback. onCreate inflates the views from the last question to the first, so that
 * each single-line text field's key listener knows the nearest later text field, and each question
 * view's id is its array index. submitAnswers, called from SubmitClickListener and
 * QuestionKeyListener, checks every question that has a view and reports the answers only when all
 * of them pass. onSaveInstanceState stores input values under each question's key, and onCreate
 * reads them back after recreation, taking its configuration from the earlier instance held by
 * PopupManager.
 */
package com.ixrario.sdk;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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

import com.ixrario.sdk.AlertMessage.MessageType;

import java.util.HashMap;
import java.util.Map;

import static com.ixrario.sdk.AlertMessage.MessageType.*;

/** Dialog that asks the user a list of registration questions */
public final class RegistrationPopupDialog extends BaseDialogFragment {

    /**
     * Gets onSubmit, onDismiss and onError; it may be null, and each use in these classes checks
     * for that.
     */
    RegistrationCallback callback;

    /**
     * Used with clientId and clientKey to open a web view when a link in question text is tapped.
     */
    OpportunityManager popupService;
    String clientId;
    String clientKey;
    /**
     * A question's index in this array is also the id of its view, which submitAnswers and
     * onSaveInstanceState use to find it among the question list's own children.
     */
    AlertMessage[] questions;

    /**
     * The inflated form. It is null until onCreate gets past inflation, which onSaveInstanceState
     * checks before it looks up views; BackKeyListener posts its runnable onto it.
     */
    View rootView;
    /**
     * When false, the close button is removed and no back-key listener is attached.
     */
    boolean showClose;
    /** Set by RegistrationPopupCloseClickListener so repeated taps dismiss only once. */
    boolean dismissing = false;

    /** Create a new RegistrationPopupDialog with the given callback as a listener */
    public static RegistrationPopupDialog newInstance(OpportunityManager popupService, String clientId,
            String clientKey, AlertMessage[] questions, boolean showClose, RegistrationCallback callback) {
        RegistrationPopupDialog instance = new RegistrationPopupDialog();
        // The configuration lives only in fields, so after recreation onCreate copies it from the
        // earlier instance that PopupManager holds.
        instance.initialize(popupService, clientId, clientKey, questions, showClose, callback);
        return instance;
    }

    // The question list's own child with this id; a radio's buttons deeper down use ids 0 and 1 too
    private View findQuestionView(int questionId) {
        ViewGroup parentLayout = (ViewGroup) rootView.findViewById(R.id.parent_layout);
        for (int i = 0; i < parentLayout.getChildCount(); i++) {
            // Returns null for any question that got no view, that is any type that fell to the
            // default case in onCreate, such as HIDDEN.
            if (parentLayout.getChildAt(i).getId() == questionId) {
                return parentLayout.getChildAt(i);
            }
        }
        return null;
    }

    // Replace the TextView link handlers with our own clickable spans
    private void setHtmlText(TextView textView, String text) {
        // Each URLSpan is swapped for a RegistrationPopupLinkSpan over the same range and with the same flags, so
        // tapping a link opens it through popupService instead of the default URL handling.
        Spanned input = Html.fromHtml(text);
        SpannableStringBuilder builder = new SpannableStringBuilder(input);
        // getSpans returns a fixed array, so removing spans from the builder inside the loop does
        // not disturb the iteration.
        for (URLSpan span : builder.getSpans(0, input.length(), URLSpan.class)) {
            int start = builder.getSpanStart(span);
            int end = builder.getSpanEnd(span);
            int flags = builder.getSpanFlags(span);

            ClickableSpan clickable = new RegistrationPopupLinkSpan(this, span);

            builder.setSpan(clickable, start, end, flags);
            builder.removeSpan(span);
        }
        // The caller must still give the view LinkMovementMethod, which every caller here does, or
        // taps never reach these clickable spans.
        textView.setText(builder);
    }

    private void initialize(OpportunityManager popupService, String clientId, String clientKey, AlertMessage[] questions,
            boolean showClose, RegistrationCallback callback) {
        this.popupService = popupService;
        this.clientId = clientId;
        this.questions = questions;
        this.callback = callback;
        // The same object also fills the base class's listener field.
        this.listener = callback;
        this.showClose = showClose;
        this.clientKey = clientKey;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // An exception anywhere while building the form goes to callback.onError, and contentView
        // is then left unset.
        try {
            super.onCreate(savedInstanceState);

            if (savedInstanceState != null) {
                // The saved tag is parsed as an int to find the earlier instance; a missing or
                // non-numeric tag throws NumberFormatException, which the catch below handles.
                int tag = Integer.valueOf(savedInstanceState.getString("tag"));

                final RegistrationPopupDialog dialog = (RegistrationPopupDialog) PopupManager.get(tag);
                // A recreated fragment has only its Bundle, so questions, client credentials and
                // the callback are copied from the instance registered earlier.
                initialize(dialog.popupService, dialog.clientId, dialog.clientKey, dialog.questions, dialog.showClose,
                        dialog.callback);

                PopupManager.register(this);
            }

            // The DialogStyle theme also reaches the dropdown rows, because the spinner adapter is
            // built from inflater.getContext().
            final LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(context,
                    R.style.DialogStyle));

            rootView = inflater.inflate(R.layout.apj_popup_registration, null);

            // The root must be focusable to receive key events, which BackKeyListener depends on.
            rootView.setFocusable(true);
            rootView.setFocusableInTouchMode(true);

            LinearLayout parentLayout = (LinearLayout) rootView.findViewById(R.id.parent_layout);

            // Text field of a later question, or null when no later question has one
            EditText nextEditText = null;

            // Each view is inserted at index 0, so walking backwards gives array order on screen:
            // for questions A, B, C, the view of C goes in first, then B before it, then A, which
            // leaves A, B, C.
            for (int questionId = questions.length - 1; questionId >= 0; questionId--) {
                AlertMessage question = questions[questionId];

                // A header view is added only when its text is non-empty.
                if (question.header != null && question.header.length() > 0) {
                    View headerView = inflater.inflate(R.layout.apj_popup_question_textonly, parentLayout, false);
                    TextView headerTextView = (TextView) headerView.findViewById(R.id.label);
                    setHtmlText(headerTextView, question.header);
                    headerTextView.setMovementMethod(LinkMovementMethod.getInstance());
                    parentLayout.addView(headerView, 0);
                }

                LinearLayout questionView = null;
                // The question key is also the Bundle key that onSaveInstanceState writes and this
                // method reads.
                final String key = question.key;
                // Radio and dropdown questions keep the later field, so at the loop's end nextEditText
                // skips over them to the nearest later text field.
                EditText editText = nextEditText;

                switch (question.type) {
                    case RADIO:
                        questionView = (LinearLayout) inflater.inflate(R.layout.apj_popup_question_radio, parentLayout,
                                false);

                        // Only the first two options are shown. With fewer than two, the layout's
                        // buttons keep their own text and ids.
                        if (question.options.length >= 2) {
                            RadioGroup radioGroup1 = (RadioGroup) questionView.findViewById(R.id.radioGroup1);
                            RadioButton radioButton1 = (RadioButton) radioGroup1.findViewById(R.id.radioButton1);
                            radioButton1.setText(question.options[0]);
                            // Renumbering the buttons 0 and 1 makes the checked id equal the
                            // option index, which is the value saved and restored.
                            radioButton1.setId(0);
                            RadioButton radioButton2 = (RadioButton) radioGroup1.findViewById(R.id.radioButton2);
                            radioButton2.setText(question.options[1]);
                            radioButton2.setId(1);

                            if (savedInstanceState != null) {
                                // getInt returns 0 when the key is absent. A saved -1, meaning
                                // nothing was checked, makes check clear the selection.
                                int value = savedInstanceState.getInt(key);
                                new StringBuilder("onCreateDialog(restore value: ").append(key).append(", ")
                                        .append(value).append(")");
                                radioGroup1.check(value);
                            }
                        }

                        break;
                    case DROPDOWN:
                        questionView = (LinearLayout) inflater.inflate(R.layout.apj_popup_question_dropdown,
                                parentLayout, false);

                        Spinner spinner = (Spinner) questionView.findViewById(R.id.spinner1);
                        // Position 0 holds a placeholder, so option i sits at position i + 1; for
                        // example, options Red and Blue become Choose, Red, Blue.
                        String[] options = new String[question.options.length + 1];
                        options[0] = "Choose";

                        for (int optionId = 0; optionId < question.options.length; optionId++) {
                            options[optionId + 1] = question.options[optionId];
                        }
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(inflater.getContext(),
                                android.R.layout.simple_spinner_dropdown_item, options);
                        spinner.setAdapter(adapter);

                        if (savedInstanceState != null) {
                            int value = savedInstanceState.getInt(key);
                            new StringBuilder("onCreateDialog(restore value: ").append(key).append(", ").append(value)
                                    .append(")");
                            // The saved value is the spinner position, placeholder included, so
                            // restoring it selects the same row.
                            spinner.setSelection(value);
                        }

                        break;
                    case TEXT:
                    case MULTILINE_TEXT:
                        questionView = (LinearLayout) inflater.inflate(R.layout.apj_popup_question_text, parentLayout,
                                false);
                        // Replacing editText makes this field the nextEditText for the questions
                        // before it.
                        editText = (EditText) questionView.findViewById(R.id.editText1);

                        if (question.type != MessageType.MULTILINE_TEXT) {
                            // Only single-line fields handle Enter, and multiline fields keep
                            // Enter for new lines. For example, with TEXT A, RADIO B and TEXT C, C
                            // gets null, so Enter in C submits, while A gets C, so Enter in A is
                            // consumed without submitting.
                            editText.setOnKeyListener(new QuestionKeyListener(this, nextEditText));
                            editText.setSingleLine(true);
                        }
                        // question.value gives the starting text, and a restored value below
                        // overwrites it.
                        if (question.hint != null || question.value != null) {
                            if (question.hint != null) {
                                editText.setHint(question.hint);
                            }
                            if (question.value != null) {
                                editText.setText(question.value);
                            }
                        }
                        // Saved text replaces both the starting value and what the user saw before
                        // recreation was lost.
                        if (savedInstanceState != null) {
                            String text = savedInstanceState.getString(key);
                            new StringBuilder("onCreateDialog(restore value: ").append(key).append(", ").append(text)
                                    .append(")");
                            editText.setText(text);
                        }
                        break;
                    // Other types get no question view, only their header and footer, and they
                    // leave nextEditText unchanged.
                    default:
                        break;
                }

                if (questionView != null) {
                    TextView labelText = (TextView) questionView.findViewById(R.id.label);
                    setHtmlText(labelText, question.label);
                    labelText.setMovementMethod(LinkMovementMethod.getInstance());

                    // The id is the array index; for example, the third question's view gets id 2,
                    // which findQuestionView and onSaveInstanceState look up.
                    questionView.setId(questionId);
                    parentLayout.addView(questionView, 0);
                }

                if (question.footer != null && question.footer.length() > 0) {
                    View footerView = inflater.inflate(R.layout.apj_popup_question_textonly, parentLayout, false);
                    TextView footerTextView = (TextView) footerView.findViewById(R.id.label);
                    setHtmlText(footerTextView, question.footer);
                    footerTextView.setMovementMethod(LinkMovementMethod.getInstance());
                    parentLayout.addView(footerView, 0);
                }

                nextEditText = editText;
            }

            Button continueButton = (Button) rootView.findViewById(R.id.continue_button);
            // Continue taps run submitAnswers and dismiss the dialog only when it returns true.
            continueButton.setOnClickListener(new SubmitClickListener(this));

            ImageView closeButton = (ImageView) rootView.findViewById(R.id.close_button);

            // The back key is handled here only together with the close button; without showClose,
            // the root view gets no key listener from this method.
            if (showClose) {
                closeButton.setOnClickListener(new RegistrationPopupCloseClickListener(this));
                rootView.setOnKeyListener(new BackKeyListener(this));
            } else {
                ViewGroup topBarLayout = (ViewGroup) closeButton.getParent();
                topBarLayout.removeView(closeButton);
            }

            // contentView is set last, so it stays unset if any earlier step threw.
            contentView = rootView;
        } catch (Exception ex) {
            if (callback != null) {
                callback.onError(ex);
            }
        }
    }

    @Override
    public final void onViewCreated(View view) {
        super.onViewCreated(view);
        // Registers this dialog with the hosting PopupActivity, if that is the context.
        if (this.context != null) {
            if (this.context instanceof PopupActivity) {
                ((PopupActivity) this.context).setDialog(this);
            }
        }
    }

    /**
     * Every question is checked even after one fails, so all invalid labels turn red together. It
     * returns true only when every answer is valid, and callers dismiss only then.
     */
    public final boolean submitAnswers() {
        boolean optionsValid = true;

        // Loop and get each value
        HashMap<String, String> answers = new HashMap<String, String>();
        for (int questionId = 0; questionId < questions.length; questionId++) {
            AlertMessage question = questions[questionId];

            String value = null;
            boolean valueValid = true;

            // A question with no view is handled in the else branch below.
            View questionView = findQuestionView(questionId);
            if (questionView != null) {
                TextView label = (TextView) questionView.findViewById(R.id.label);
                // Resetting to white clears the red mark left by an earlier failed submit.
                label.setTextColor(Color.WHITE);

                switch (question.type) {
                    case RADIO:
                        RadioGroup radioGroup1 = (RadioGroup) questionView.findViewById(R.id.radioGroup1);
                        RadioButton selectedRadioButton = (RadioButton) radioGroup1.findViewById(radioGroup1
                                .getCheckedRadioButtonId());

                        // A required radio with nothing checked fails. An optional one with
                        // nothing checked keeps a null value, which is still added to the map.
                        if (selectedRadioButton == null && question.required) {
                            valueValid = false;
                            optionsValid = false;
                            label.setTextColor(Color.RED);
                            new StringBuilder("Question: ").append(question.key).append(" is required");
                        }
                        if (selectedRadioButton != null) {
                            value = selectedRadioButton.getText().toString();
                        }

                        break;
                    case DROPDOWN:
                        // The value is the text of the selected row; an untouched spinner gives
                        // the placeholder at position 0.
                        Spinner spinner = (Spinner) questionView.findViewById(R.id.spinner1);

                        value = spinner.getSelectedItem().toString();
                        if (value == "Choose" && question.required) {
                            valueValid = false;
                            optionsValid = false;
                            label.setTextColor(Color.RED);
                            new StringBuilder("Question: ").append(question.key).append(" is required");
                        }

                        break;
                    case TEXT:
                    case MULTILINE_TEXT:
                        EditText editText1 = (EditText) questionView.findViewById(R.id.editText1);

                        value = editText1.getText().toString().trim();

                        // Patterns are applied only to required questions; an optional text answer
                        // is accepted as typed, even when empty.
                        if (question.required) {
                            // Validate
                            String pattern = question.pattern;
                            if (pattern != null) {
                                // An empty pattern leaves only the non-empty check. The words
                                // email and phone are matched without regard to case and replaced
                                // by built-in regexes.
                                if (pattern.isEmpty()) {
                                    pattern = null;
                                } else if (pattern.toLowerCase().equals("email")) {
                                    pattern = "^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}$";
                                } else if (pattern.toLowerCase().equals("phone")) {
                                    // For example, "5551234567" and "15551234567" pass, and
                                    // "555-123-4567" fails.
                                    pattern = "^1?\\d{10}$";
                                } else {
                                    // A custom regex that SdkUtils rejects is dropped, so only the
                                    // non-empty check applies.
                                    if (!SdkUtils.isValidRegex(pattern)) {
                                        new StringBuilder("Invalid regex pattern : ").append(pattern)
                                                .append(" : for ").append(question.key);
                                        pattern = null;
                                    }
                                }
                            }

                            // String.matches must match the whole value, not just part of it.
                            if (value == null || value.isEmpty() || (pattern != null && !value.matches(pattern))) {
                                valueValid = false;
                                optionsValid = false;
                                label.setTextColor(Color.RED);
                                new StringBuilder("Question: ").append(question.key).append(" is required");
                            }
                        }

                        break;
                    default:
                        value = "1";
                        break;
                }

                if (valueValid) {
                    // A duplicate key keeps the answer of the later question, since it is put
                    // last.
                    answers.put(question.key, value);
                }
            } else {
                // HIDDEN questions get no view in onCreate, so they reach this branch and are
                // answered with "1".
                if (question.type == MessageType.HIDDEN) {
                    answers.put(question.key, "1");
                }
            }
        }

        // When any answer fails, the callback is not called and the dialog stays open for
        // correction.
        if (callback != null && optionsValid) {
            for (Map.Entry<String, String> curEntry : answers.entrySet()) {
                new StringBuilder("Question: ").append(curEntry.getKey()).append(" Value: ")
                        .append(curEntry.getValue());
            }

            callback.onSubmit(answers);
        }

        return optionsValid;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        for (int questionId = 0; questionId < questions.length; questionId++) {
            AlertMessage question = questions[questionId];

            int value;

            // If onCreate failed before inflating, rootView is null and no values are saved.
            View questionView = rootView != null ? findQuestionView(questionId) : null;
            if (questionView != null) {

                String key = question.key;

                switch (question.type) {
                    case RADIO:
                        RadioGroup radioGroup1 = (RadioGroup) questionView.findViewById(R.id.radioGroup1);
                        // Saves the option index 0 or 1, or -1 when nothing is checked, which
                        // onCreate passes back to check.
                        value = radioGroup1.getCheckedRadioButtonId();
                        outState.putInt(key, value);
                        new StringBuilder("onSaveInstanceState(").append(key).append(", ").append(value).append(")");
                        break;
                    case DROPDOWN:
                        Spinner spinner = (Spinner) questionView.findViewById(R.id.spinner1);
                        // Saves the position including the placeholder, so 0 means nothing was
                        // chosen.
                        value = spinner.getSelectedItemPosition();
                        outState.putInt(key, value);
                        new StringBuilder("onSaveInstanceState(").append(key).append(", ").append(value).append(")");
                        break;
                    case TEXT:
                    case MULTILINE_TEXT:
                        EditText editText1 = (EditText) questionView.findViewById(R.id.editText1);
                        // The raw text is saved untrimmed, so it restores exactly as typed.
                        String text = editText1.getText().toString();
                        outState.putString(key, text);
                        new StringBuilder("onSaveInstanceState(").append(key).append(", ").append(text).append(")");
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
