/*
 * Runs server-defined question flows, called opportunities: it sets up an API client, loads or
 * pre-fetches question sets, shows each question as a dialog, records answers locally and on the
 * server, and picks the next question from the matched answer's action. Calls that arrive while
 * initialization is running are queued in pendingTasks and run from onApiClientReady, and calls
 * made before initialize report "not initialized". Answers are kept twice: in a list in save
 * order, used to rewind steps, and in a category-to-field map, used to fill {category:field}
 * placeholders and to find earlier answers. A user answer goes through processAnswers and
 * advanceFlow to a QuestionCallback, and onQuestionFinished then shows the next dialog through
 * showQuestionDialog and showDialog, or ends the opportunity.
 */
package com.ixrario.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;

import com.ixrario.sdk.json.Answer;
import com.ixrario.sdk.json.AnswerSet;
import com.ixrario.sdk.json.BaseQuestion;
import com.ixrario.sdk.json.Question;
import com.ixrario.sdk.json.QuestionSet;
import com.ixrario.sdk.json.SubQuestion;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.spec.SecretKeySpec;

final class OpportunityManager {
    /**
     * Matches {category:field}, where the category is word characters and the field is word
     * characters and dots. For example "{0:impressionid}" gives group 1 "0" and group 2
     * "impressionid", the form the values saved by showPreFetchedOpportunity can be read back in.
     */
    static final Pattern PLACEHOLDER_PATTERN = Pattern.compile("\\{(\\w+):([\\w\\.]+)\\}");
    /**
     * Lazily created by getInstance and shared by every caller of it.
     */
    private static OpportunityManager instance;
    /**
     * Both preFetchOpportunity and showOpportunity go through this cache's load with their own
     * action object.
     */
    final OpportunityCache preFetchCache = new OpportunityCache();
    /**
     * Every saveLocalAnswer call appends here, in call order, and repeats for the same field are
     * kept. advanceFlow walks this list backwards to lower steps when the flow jumps back.
     */
    private final ArrayList<SavedAnswer> savedAnswers = new ArrayList<>();
    /**
     * Maps category to field name to the latest SavedAnswer. The objects are the same ones held in
     * savedAnswers, so a step lowered through the list is also seen by findSavedAnswer through
     * this map.
     */
    private final HashMap<String, HashMap<String, SavedAnswer>> answersByCategory = new HashMap<>();
    /**
     * initialized and initializing together give three states: ready, waiting for the API client
     * (calls are queued), and not started (calls fail).
     */
    boolean initialized = false;
    boolean initializing = false;
    /**
     * Decides whether showDialog hands dialogs to PopupActivity or shows them over the host
     * activity.
     */
    boolean usePopupActivity = true;
    Activity activity;
    String sessionId;
    Bitmap logo;
    /**
     * Guarded by synchronizing on the list itself, in both enqueueTask and runPendingTasks.
     */
    List<Runnable> pendingTasks = new ArrayList<>();
    ApiClient apiClient;
    private boolean deviceFieldsSaved = false;
    private String secret;
    private String applicationId;
    String serverAddress;

    public OpportunityManager() {

    }

    /**
     * Creates the instance on first use and returns the same one afterwards.
     */
    public static OpportunityManager getInstance() {
        if (instance == null) {
            instance = new OpportunityManager();
        }
        return instance;
    }

    /**
     * Needs activity, serverAddress, applicationId and secret to be set first, which initialize
     * does before calling it.
     */
    final void createApiClient() {
        apiClient = new ApiClient(activity, serverAddress, applicationId, secret, new ApiClientReadyCallback(this));
    }

    final synchronized void saveDeviceFieldsOnce() {
        // Synchronized together with the flag, this starts DeviceInfoTask at most once per
        // instance.
        if (!deviceFieldsSaved) {
            new DeviceInfoTask(this).execute(new Void[0]);
            deviceFieldsSaved = true;
        }
    }

    /**
     * Turns a question or sub-question into an AlertMessage for a dialog. Type strings map to
     * message types and any other string falls back to TEXT. A null type string makes the switch
     * throw NullPointerException.
     */
    private AlertMessage toQuestionModel(BaseQuestion q) {
        AlertMessage rv;
        int qtype = AlertMessage.MessageType.TEXT;
        String[] answers = null;
        String defaultAnswer;

        switch (q.getType()) {
            case "textmulti":
                qtype = AlertMessage.MessageType.TEXT_MULTI;
                break;
            case "radio":
                qtype = AlertMessage.MessageType.RADIO;
                break;
            case "dropdown":
                qtype = AlertMessage.MessageType.DROPDOWN;
                break;
            case "textonly":
                qtype = AlertMessage.MessageType.TEXT_ONLY;
                break;
            default:
                qtype = AlertMessage.MessageType.TEXT;
        }

        // The default value may itself hold placeholders, so a default of "{0:fieldname}" becomes
        // the saved field name.
        defaultAnswer = resolveTemplate(q.getValue(), false);

        if (q instanceof SubQuestion) {
            if (((SubQuestion)q).getAnswers() != null && ((SubQuestion)q).getAnswers().size() > 0) {
                // The TreeMap orders keys with StringComparator. Keys it ranks as equal
                // collapse into one entry.
                TreeMap<String,String> sorted = new TreeMap<>(new StringComparator(this));
                sorted.putAll(((SubQuestion) q).getAnswers());
                answers = new String[sorted.size()];
                int i = 0;
                for (Map.Entry<String, String> entry : sorted.entrySet()) {
                    answers[i] = resolvePlain(entry.getKey());
                    // When an answer's stored value equals the resolved default, the default
                    // becomes that answer's label, so the dialog can preselect it. For example,
                    // with answers {"Yes":"1","No":"0"} and a default of "1", defaultAnswer ends
                    // as "Yes".
                    defaultAnswer = entry.getValue().equals(defaultAnswer) ? answers[i] : defaultAnswer;
                    i++;
                }
            }
        } else {
            if (((Question)q).getAnswers() != null && ((Question)q).getAnswers().size() > 0) {
                ArrayList<Map.Entry<String, Answer>> sorted = new ArrayList<Map.Entry<String, Answer>>(((Question)q).getAnswers().entrySet());
                // Labels are listed in AnswerOrderComparator order, which is the same order
                // findAnswerByValue and findAnswerForQuestion search in.
                Collections.sort(sorted, new AnswerOrderComparator());
                answers = new String[sorted.size()];
                int i = 0;
                for (Map.Entry<String, Answer> entry : sorted) {
                    answers[i] = resolvePlain(entry.getKey());
                    // An Answer's value may be null, and such an answer never takes over the
                    // default.
                    defaultAnswer = entry.getValue().getValue() != null && entry.getValue().getValue().equals(defaultAnswer) ? answers[i] : defaultAnswer;
                    i++;
                }
            }
        }

        String questionStr = resolvePlain(q.getQuestion());
        String placeholder = resolvePlain(q.getPlaceholder());
        String precontent = resolvePlain(q.getPrecontent());
        String postContent = resolvePlain(q.getPostcontent());

        // Top-level questions are always marked required. Only sub-questions carry their own flag.
        rv = new AlertMessage(qtype,
                q.getFieldname(),
                questionStr,
                defaultAnswer,
                placeholder,
                answers,
                q.getValidate(),
                q instanceof SubQuestion ? ((SubQuestion)q).getRequired() : true,
                precontent,
                postContent);

        return rv;
    }

    /**
     * Returns a saved answer only if its step is not -1 and is at least the given version. For
     * example, a saved step of 3 counts for a question of version 3 and not for version 4. Steps
     * lowered in advanceFlow drop below the version, so those answers stop counting.
     */
    private SavedAnswer findSavedAnswer(String categoryId, int version, String fieldname) {
        SavedAnswer rv = null;
        if (answersByCategory.containsKey(categoryId) && answersByCategory.get(categoryId).containsKey(fieldname)) {
            if (answersByCategory.get(categoryId).get(fieldname).step == -1 || answersByCategory.get(categoryId).get(fieldname).step < version) {
                rv = null;
            } else {
                rv = answersByCategory.get(categoryId).get(fieldname);
            }
        } else {
            rv = null;
        }

        return rv;
    }

    /**
     * Returns the answer the flow would take from what is already saved, or null when the question
     * still needs the user. advanceFlow stops at a null and shows that question.
     */
    private Answer findAnswerForQuestion(Question q) {
        Answer rv = null;
        SavedAnswer savedAnswer = null;

        if (q != null) {
            // A multi-field question counts as answered only when every sub-question, except
            // "textonly" ones, has a saved answer for the question's category and version.
            if (q.getQuestions() != null && q.getQuestions().size() > 0) {
                boolean hasUnanswered = false;
                for (SubQuestion sq : q.getQuestions()) {
                    if (findSavedAnswer(q.getCategoryId(), q.getVersion(), sq.getFieldname()) == null && !sq.getType().equals("textonly")) {
                        hasUnanswered = true;
                        break;
                    }
                }
                if (!hasUnanswered) {
                    if (q.getAnswers().containsKey("*")) {
                        rv = q.getAnswers().get("*");
                    } else {
                        // With no "*" entry, the first answer in comparator order is taken. An
                        // empty answer map makes get(0) throw, and the callers' catch blocks end
                        // the flow with a null question.
                        ArrayList<Map.Entry<String, Answer>> sorted = new ArrayList<Map.Entry<String, Answer>>(q.getAnswers().entrySet());
                        Collections.sort(sorted, new AnswerOrderComparator());
                        rv = sorted.get(0).getValue();
                    }
                }
            } else {
                if (q.getFieldname() != null && q.getCategoryId() != null) {
                    savedAnswer = findSavedAnswer(q.getCategoryId(), q.getVersion(), q.getFieldname());
                }

                if (savedAnswer != null) {
                    // Single-field questions match the saved answerKey against the answer keys,
                    // with the usual fallbacks.
                    rv = findAnswerByValue(q, savedAnswer.answerKey);
                }
            }
        }

        return rv;

    }

    /**
     * Searches answers in comparator order for a key whose placeholder-resolved text equals value,
     * or a key that is a valid regex matching the whole value, since String.matches needs a full
     * match. For example, a key "\d+" matches "42" and not "42a". A null value matches nothing and
     * goes straight to the fallback.
     */
    Answer findAnswerByValue(Question q, String value) {
        Answer rv = null;
        ArrayList<Map.Entry<String, Answer>> sorted = new ArrayList<Map.Entry<String, Answer>>(q.getAnswers().entrySet());
        Collections.sort(sorted, new AnswerOrderComparator());
        for (Map.Entry<String,Answer> entry : sorted) {
            if (value != null && (value.equals(resolvePlain(entry.getKey())) || (SdkUtils.isValidRegex(entry.getKey()) && value.matches(entry.getKey())))) {
                rv = entry.getValue();
                break;
            }
        }

        // Falls back to the "*" answer and then to the first sorted answer, so a non-empty answer
        // map always yields an answer.
        if (rv == null) {
            if (q.getAnswers().containsKey("*")) {
                rv = q.getAnswers().get("*");
            } else {
                rv = sorted.get(0).getValue();
            }
        }

        return rv;
    }

    /**
     * Replaces every {category:field} with the saved value for that field. Placeholders with no
     * saved value stay as written, and a null input or an input with no placeholder is returned as
     * is. For example, with opportunityid saved as "abc", "id={0:opportunityid}" becomes "id=abc".
     * encode URL-encodes each inserted value.
     */
    public final String resolveTemplate(String input, boolean encode) {
        if (input == null) return input;
        Matcher matcher = PLACEHOLDER_PATTERN.matcher(input);

        if (matcher.find()) {
            StringBuffer sb = new StringBuffer();
            do {
                String categoryName = matcher.group(1);
                String subQuestion = matcher.group(2);

                if (answersByCategory.get(categoryName) == null ||
                        answersByCategory.get(categoryName).get(subQuestion) == null) {
                    // group(0) can hold only braces, a colon, word characters and dots, so putting
                    // it back needs no quoting.
                    matcher.appendReplacement(sb, matcher.group(0));
                } else {
                    String value = answersByCategory.get(categoryName).get(subQuestion).value;
                    if (encode) {
                        value = SdkUtils.urlEncode(value);
                    }
                    // Saved values may hold '$' or '\', which appendReplacement would otherwise
                    // read as group references or escapes.
                    matcher.appendReplacement(sb, Matcher.quoteReplacement(value));
                }

            } while (matcher.find());
            matcher.appendTail(sb);
            input = sb.toString();
        }

        return input;
    }

    private String resolvePlain(String input) {
        return resolveTemplate(input, false);
    }

    private void showSpinner(BaseDialogListener listener) {
        BaseDialogFragment dialog = SpinnerPopupDialog.newInstance(listener);
        showDialog(dialog);
    }

    /**
     * A null answer map sends processAnswers down the initial path, which may skip questions that
     * already have saved answers.
     */
    void getNextQuestion(ImpressionHolder req, QuestionCallback cb) {

        new StringBuilder("getNextQuestion(").append(req.token).append(")");

        processAnswers(null, req, cb);
    }

    // Reports the end of an opportunity, or shows the next question if there is one
    void onQuestionFinished(Question question, boolean canceled, ImpressionHolder req) {
        // There are three outcomes. A next question is shown. An incentivized, uncanceled request
        // reports its accumulated reward. Anything else suspends popups, marks the flow completed
        // and reports the result without waiting for the server.
        if (question != null && !canceled) {
            showQuestionDialog(question, req);
        } else if (req.incentivized && !canceled) {
            // The finish response goes to FloatResultCallback with this request. If the call
            // throws, the flow is marked completed and the result is reported with zero reward and
            // the error.
            try {
                apiClient.getText(TokenType.AUTH_TOKEN,
                        new StringBuilder("opportunity/").append(req.getImpressionId()).append("/finish?opportunityId=").append(req.token)
                        .append("&wasCanceled=false&incentivized=").append(req.incentivized ? "true" : "false")
                        .append("&expectedReward=").append(req.reward).toString(), new FloatResultCallback(this, req));
            } catch (Exception ex) {
                IxrarioClientException e = new IxrarioClientException("failure getting opportunity finish", ex);
                e.getMessage();
                if (req.callback != null) {
                    req.adSession.advanceStatus(LoadStatus.COMPLETED);
                    req.callback.onOpportunityResult(req.token, true, false, 0.0f, e);
                }
            }
        } else {
            // Popups stay suspended until stopSession clears the flag.
            PopupManager.setSuspended(true);
            req.adSession.advanceStatus(LoadStatus.COMPLETED);
            try {
                // The finish call's outcome is not waited for: failures are dropped, and the
                // callback below is told the result right away.
                apiClient.getText(TokenType.AUTH_TOKEN,
                        new StringBuilder("opportunity/").append(req.getImpressionId()).append("/finish?opportunityId=").append(req.token)
                        .append("&wasCanceled=").append(canceled ? "true" : "false").toString(), new SilentStringCallback(this));
            } catch (Exception ex) {

            }
            if (req.callback != null) {
                req.callback.onOpportunityResult(req.token, true, canceled, 0.0f, null);
            }
        }
    }

    /**
     * Shows a spinner, then PUTs pdata, or an empty map when it is null, and has the response
     * parsed as a QuestionSet for QuestionSetCallback. ImpressionCreator is passed along as the
     * load callback. If the request throws synchronously, the flow is marked completed and the
     * load callback gets the failure.
     */
    void loadAndShowOpportunity(String opportunityId, QuestionSetState flow, boolean incentivized, boolean cancelable, Map<String, String> pdata, OpportunityCallback callback) {
        new StringBuilder("loadAndShowOpportunity(").append(opportunityId).append(")");
        showSpinner(new NoOpErrorListener(this));
        PreFetchCallback loadCallback = new ImpressionCreator(this, incentivized, cancelable, flow, callback);
        new StringBuilder("getQuestionsForOpportunity(").append(opportunityId).append(")");
        try {
            Map<String, String> data = pdata == null ? new HashMap<String, String>() : pdata;
            apiClient.putJson(TokenType.AUTH_TOKEN,
                    new StringBuilder("opportunity?opportunityId=").append(opportunityId).append("&incentivized=")
                    .append(incentivized ? "true" : "false").toString(), data, QuestionSet.class, new QuestionSetCallback(this, flow, loadCallback, opportunityId));
        } catch (Exception ex) {
            IxrarioClientException e = new IxrarioClientException("Failed to load questions", ex);
            e.getMessage();
            flow.advanceStatus(LoadStatus.COMPLETED);
            loadCallback.onPreFetchResult(opportunityId, false, e);
        }
    }

    void answerCurrentQuestion(String value, ImpressionHolder req, QuestionCallback cb) {
        new StringBuilder("getNextQuestion(").append(req.token).append(", ").append(value).append(")");
        // After a link-out on the set's last question no question is left to answer: the flow ends.
        if (req.adSession.getCurrentQuestion() == null) {
            cb.onQuestion(null, req);
            return;
        }
        // The single value is keyed by the current question's field name, which processAnswers
        // uses to match the value.
        HashMap<String, String> answers = new HashMap<>(1);
        answers.put(req.adSession.getCurrentQuestion().getFieldname(), value);
        processAnswers(answers, req, cb);
    }

    /**
     * Saves the impression id, token and incentivized flag under category "0" with step 1, so
     * question text and URLs can use placeholders such as {0:opportunityid}. It then starts the
     * flow from its first question.
     */
    void showPreFetchedOpportunity(String opportunityId, QuestionSetState flow, boolean incentivized, boolean cancelable, Map<String, String> pdata, OpportunityCallback callback) {
        new StringBuilder("showPreFetchedOpportunity(").append(opportunityId).append(")");
        showSpinner(new IgnoringErrorListener(this));
        ImpressionHolder req = new ImpressionHolder(opportunityId, incentivized, cancelable, flow, callback);
        saveLocalAnswer("impressionid", req.getImpressionId(), req.getImpressionId(), "0", 1);
        saveLocalAnswer("opportunityid", req.token, req.token, "0", 1);
        saveLocalAnswer("incentivized", incentivized ? "true" : "false", incentivized ? "true" : "false", "0", 1);
        getNextQuestion(req, new QuestionFetchListener(this, pdata, opportunityId, incentivized));
    }

    /**
     * Runs the queued tasks in order on the calling thread while holding the list's lock, so
     * enqueueTask calls from other threads wait until it finishes.
     */
    void runPendingTasks() {
        synchronized (pendingTasks) {
            for (Runnable r : pendingTasks) {
                r.run();
            }
        }
    }

    static void showQuestion(OpportunityManager manager, Question question, boolean canceled, ImpressionHolder req) {
        manager.onQuestionFinished(question, canceled, req);
    }

    static void findNextQuestion(OpportunityManager manager, String value, ImpressionHolder req, QuestionCallback cb) {
        manager.answerCurrentQuestion(value, req, cb);
    }

    static void submitFields(OpportunityManager manager, HashMap<String, String> answers, ImpressionHolder req, QuestionCallback cb) {
        manager.processAnswers(answers, req, cb);
    }

    /**
     * Forwards to saveLocalAnswer. The step given here is what findSavedAnswer later compares with
     * question versions.
     */
    static void addField(OpportunityManager manager, String fieldName, String value, String answerKey, String category, int step) {
        manager.saveLocalAnswer(fieldName, value, answerKey, category, step);
    }

    /**
     * Called once the API client is authorized: the manager counts as initialized and runs the
     * calls queued meanwhile.
     */
    static void onApiClientReady(OpportunityManager manager) {
        // initialized is set before the tasks run, so any public method a queued task calls takes
        // the ready path instead of queuing again.
        manager.initialized = true;
        manager.initializing = false;
        manager.runPendingTasks();
    }

    /**
     * Applies an answer's action and moves through the set. After each step it looks up a saved
     * answer for the new current question, and if there is one the loop repeats with that answer
     * marked initial. The loop stops at an unanswered question, at the end of the set, or at an
     * action that ends the flow, and the callback then gets the question to show or null.
     */
    void advanceFlow(Answer answer, boolean initial, ImpressionHolder req, QuestionCallback cb) {
        new StringBuilder("getNextQuestion(").append(req.token).append(", ").append(answer != null ? answer.getAction() : "null").append(")");

        try {

            QuestionSetState activeQuestions = req.adSession;
            boolean shouldShow = true;

            while (answer != null && activeQuestions.getCurrentQuestion() != null) {
                // Only user answers add reward, so questions skipped through saved answers never
                // add it again. For example, a reward of "2.5" adds 2.5, and a non-numeric reward
                // throws and ends the flow through the catch below.
                if (!initial && answer.getActionValues() != null && answer.getActionValues().containsKey("reward")) {
                    req.reward += Float.parseFloat(answer.getActionValues().get("reward"));
                }

                // A "field" action jumps to the question with that field name instead of moving to
                // the next index.
                if (answer.getActionValues() != null && answer.getActionValues().get("field") != null) {
                    String fieldName = answer.getActionValues().get("field");
                    int lastIndex = activeQuestions.questionIndex;
                    activeQuestions.selectQuestionByField(fieldName);
                    // A jump to the same or an earlier index means a question is revisited. If
                    // that field was answered before, every saved entry from the newest back to
                    // the newest entry for that field, inclusive, has its step lowered by one. For
                    // example, with saved A, B and C at step 3, a jump back to B leaves A at 3 and
                    // lowers B and C to 2, so for a question of version 3 findSavedAnswer no
                    // longer counts B and C, and they are asked again.
                    if (activeQuestions.getCurrentQuestion() != null && activeQuestions.questionIndex <= lastIndex) {
                        boolean hasAnswered = false;
                        for (SavedAnswer sa : savedAnswers) {
                            if (sa.fieldName.equals(activeQuestions.getCurrentQuestion().getFieldname())) {
                                hasAnswered = true;
                            }
                        }

                        if (hasAnswered) {
                            for (int i = savedAnswers.size()-1; i >= 0; i--) {
                                SavedAnswer sa = savedAnswers.get(i);
                                sa.step--;
                                if (sa.fieldName.equals(activeQuestions.getCurrentQuestion().getFieldname())) {
                                    break;
                                }
                            }
                        }

                    }
                } else {
                    // Without a "field" action the flow moves to the next index. Going past the
                    // last question sets -1, which marks that no question is left.
                    activeQuestions.questionIndex++;
                    if (activeQuestions.questionIndex >= activeQuestions.questionSet.getQuestions().size()) {
                        activeQuestions.questionIndex = -1;
                    }
                }


                // A null action makes the switch throw, which ends the flow through the catch
                // below.
                switch (answer.getAction()) {
                    // For a user answer, "call" and "break" end the flow with a null question. For
                    // a saved answer, the walk goes on.
                    case "call":
                    case "break":
                        shouldShow = initial;
                        break;
                    // For a user answer, a linkout shows a synthetic webview question built from
                    // the question the index now points at, or from the impression's token after
                    // the set's last question. It returns at once, so the final onQuestion call
                    // is skipped.
                    case "linkout":
                        if (!initial) {
                            Question nq = new Question();
                            Question next = activeQuestions.getCurrentQuestion();
                            nq.setFieldname((next != null ? next.getFieldname() : req.token) + "_webview");
                            nq.setVersion(-1);
                            nq.setType("webview");
                            nq.setUrl(answer.getActionValues().get("url"));
                            cb.onQuestion(nq, req);
                            return;
                        } else {
                            shouldShow = true;
                        }
                        break;
                    // "exit" also moves the index to the end, so the flow ends even when it is
                    // reached through a saved answer.
                    case "exit":
                        shouldShow = initial;
                        activeQuestions.questionIndex = -1;
                        break;
                    default:
                        shouldShow = true;
                        break;

                }

                // The next question's saved answer, if any, drives the next pass. Marking it
                // initial keeps it from adding reward or opening a linkout.
                if (shouldShow) {
                    answer = findAnswerForQuestion(activeQuestions.getCurrentQuestion());
                    initial = true;
                } else {
                    break;
                }
            }

            cb.onQuestion(shouldShow ? activeQuestions.getCurrentQuestion() : null, req);
        } catch (Exception ex) {
            // Any failure during the walk ends the flow with a null question.
            cb.onQuestion(null, req);
        }
    }

    /**
     * Records the current field name under category "0", then builds a dialog and shows it. A
     * question with sub-questions always gets the multi-field registration popup, whatever its
     * type. Webview and video types get their own dialogs, and anything else gets a single-field
     * registration dialog.
     */
    void showQuestionDialog(Question q, ImpressionHolder req) {

        new StringBuilder("showQuestion(").append(req.token).append(", ").append(q.getFieldname()).append(", ").append(req.incentivized).append(", ").append(req.cancelable).append(")");

        saveLocalAnswer("fieldname", q.getFieldname(), q.getFieldname(), "0", 1);

        BaseDialogFragment dialog;
        // The question's dismissable setting comes first, then the set's, then the request's
        // cancelable flag. Only the exact string "true" makes it dismissable.
        boolean dismissable = req.cancelable;

        if (q.getDismissable() != null) {
            dismissable = q.getDismissable().equals("true");
        } else if (req.adSession.questionSet.getDismissable() != null) {
            dismissable = req.adSession.questionSet.getDismissable().equals("true");
        }

        if (q.getQuestions() != null && q.getQuestions().size() > 0) {
            AlertMessage[] qmodels = new AlertMessage[q.getQuestions().size()];
            int i = 0;
            for (SubQuestion sq : q.getQuestions()) {
                qmodels[i] = toQuestionModel(sq);
                i++;
            }

            dialog = RegistrationPopupDialog.newInstance(this, req.getImpressionId(), req.token, qmodels, dismissable, new SubmitDataCallback(this, req));
        } else if (q.getType().equals("webview")) {

            // Values put into URLs are URL-encoded, unlike those in question text.
            String url = resolveTemplate(q.getUrl(), true);
            dialog = PopupWebViewFragment.newInstance(this, req.getImpressionId(), req.token, url, dismissable, new WebViewCloseListener(this, req));
        } else if (q.getType().equals("video")) {
            boolean canPause = true;
            boolean canSeekForward = true;
            boolean canSeekBackward = true;
            boolean canExpand = true;

            String url = resolveTemplate(q.getUrl(), true);

            // Video options default to true. Any value other than "true" turns an option off, and
            // unknown keys are ignored.
            if (q.getParameters() != null) {
                for (Map.Entry<String, String> entry : q.getParameters().entrySet()) {
                    if (entry.getKey().equals("canpause")) {
                        canPause = entry.getValue().equals("true");
                    } else if (entry.getKey().equals("canseekforward")) {
                        canSeekForward = entry.getValue().equals("true");
                    } else if (entry.getKey().equals("canseekbackward")) {
                        canSeekBackward = entry.getValue().equals("true");
                    } else if (entry.getKey().equals("canexpand")) {
                        canExpand = entry.getValue().equals("true");
                    }
                }
            }

            dialog = VideoPopup.create(this, req.getImpressionId(), req.token, url, canPause, canSeekForward, canSeekBackward, canExpand, dismissable, new VideoViewCloseListener(this, req));
        } else {
            dialog = RegistrationDialog.newInstance(this, req.getImpressionId(), req.token, toQuestionModel(q), dismissable, new QuestionDialogResultListener(this, req));
        }

        showDialog(dialog);

    }

    private void enqueueTask(Runnable r) {
        synchronized (pendingTasks) {
            pendingTasks.add(r);
        }
    }

    /**
     * POSTs the answer set for the question's category id and version. AnswerResultCallback wraps
     * cb, which may be null. If the request throws synchronously, cb gets a null result, so a flow
     * waiting on the server is still moved on.
     */
    private void sendAnswersToServer(String impressionId, String token, AnswerSet answers, String category, String categoryId, int version, final ServerCallback cb) {

        new StringBuilder("sendToServer(").append(token).append(", ").append(category).append(", ").append(categoryId).append(")");

        try {
            apiClient.performPostRequest(TokenType.AUTH_TOKEN, "opportunity/" + impressionId + "/?opportunityId=" + token + "&categoryId=" + categoryId + "&version=" + String.valueOf(version), answers, String.class, new AnswerResultCallback(this, cb), 2);
        } catch (Exception e) {
            if (cb != null) {
                cb.onServerResult(null);
            }
        }

    }

    /**
     * The new SavedAnswer replaces any earlier one for the field in the map and is also appended
     * to the list, so both hold the same object.
     */
    void saveLocalAnswer(String fieldName, String value, String answerKey, String category, int step) {
        new StringBuilder("saveLocalData(").append(fieldName).append("=").append(value).append(", ").append(answerKey).append(")");

        SavedAnswer savedAnswer = new SavedAnswer(category, fieldName, answerKey, value, step);
        if (answersByCategory.get(category) == null) {
            answersByCategory.put(category, new HashMap<>());
        }
        answersByCategory.get(category).put(fieldName, savedAnswer);
        savedAnswers.add(savedAnswer);
    }

    /**
     * With a map of answers, matches each value, saves and sends the set, and moves the flow. With
     * null, the flow starts at its current question and saved answers may skip it ahead. Any
     * exception ends the flow with a null question.
     */
    void processAnswers(HashMap<String, String> answers, ImpressionHolder req, QuestionCallback cb) {
        new StringBuilder("getNextQuestion(").append(req.token).append(", ").append(answers != null ? answers.size() : 0).append(")");

        try {

            QuestionSetState flow = req.adSession;

            Answer answer = null;
            if (answers != null) {

                AnswerSet aset = new AnswerSet();
                for (Map.Entry<String, String> entry : answers.entrySet()) {
                    // Each raw value is replaced by the matched answer's value when that value is
                    // non-null, and is otherwise sent as typed. After the loop, answer holds the answer
                    // for the last entry iterated, and that answer drives the flow.
                    answer = findAnswerByValue(flow.getCurrentQuestion(), entry.getValue());
                    if (answer.getValue() != null) {
                        aset.put(entry.getKey(), answer.getValue());
                    } else {
                        aset.put(entry.getKey(), entry.getValue());
                    }
                }

                // The typed values are stored as value and the matched answer values as answerKey,
                // under the question's category id with its version as step, so findSavedAnswer
                // counts them for that version and placeholders insert the typed text.
                saveLocalAnswers(answers, aset, flow.getCurrentQuestion().getCategoryId(), flow.getCurrentQuestion().getVersion());

                // Checking for null first avoids unboxing a null Boolean. When waiting for the
                // server, only AnswerHandler advances the flow. Otherwise the answers are
                // sent with no callback and the flow advances right away.
                if (flow.getCurrentQuestion().getWaitForServer() != null && flow.getCurrentQuestion().getWaitForServer() == true) {
                    sendAnswersToServer(req.getImpressionId(), req.token, aset, flow.getCurrentQuestion().getCategory(), flow.getCurrentQuestion().getCategoryId(), flow.getCurrentQuestion().getVersion(),
                            new AnswerHandler(this, answers, flow, req, cb, answer));
                } else {
                    sendAnswersToServer(req.getImpressionId(), req.token, aset, flow.getCurrentQuestion().getCategory(), flow.getCurrentQuestion().getCategoryId(), flow.getCurrentQuestion().getVersion(), null);
                    advanceFlow(answer, false, req, cb);
                }
            } else {
                //initial question
                answer = findAnswerForQuestion(flow.getCurrentQuestion());
                // initial is true here, so questions skipped through saved answers add no reward.
                advanceFlow(answer, true, req, cb);
            }
        } catch (Exception ex) {
            cb.onQuestion(null, req);
        }
    }

    /**
     * Every key in answers was also put into aset by processAnswers, so each saved answerKey is
     * the matched or typed value for that field.
     */
    private void saveLocalAnswers(HashMap<String, String> answers, HashMap<String, String> aset, String category, int step) {
        new StringBuilder("saveLocalData(").append(category).append(")");

        for (Map.Entry<String, String> entry : answers.entrySet()) {
            saveLocalAnswer(entry.getKey(), entry.getValue(), aset.get(entry.getKey()), category, step);
        }

    }

    final void showDialog(final BaseDialogFragment dialog) {
        // Script calls arrive off the UI thread: dialogs are shown on the UI thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // The posted call runs on the main thread, so it passes the check above and shows the
            // dialog.
            activity.runOnUiThread(() -> showDialog(dialog));
            return;
        }
        new StringBuilder("showDialog(").append(dialog.tag).append(")");
        // With usePopupActivity set, the dialog is queued and PopupActivity picks it up by tag.
        // Otherwise it is shown over the host activity.
        if (usePopupActivity) {
            PopupManager.enqueue(dialog);
            launchPopupActivity(String.valueOf(dialog.tag));
        } else {
            PopupManager.show(activity, dialog, null, true);
        }
    }

    /**
     * SINGLE_TOP with CLEAR_TOP reuses a PopupActivity already on top of the task instead of
     * stacking another one. The host window's layout flags and the dialog tag go along as extras,
     * and overridePendingTransition(0, 0) turns off the switch animation.
     */
    private void launchPopupActivity(String tag) {
        new StringBuilder("signalPopupActivity(").append(tag).append(")");

        Intent i = new Intent(activity, PopupActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("flags", activity.getWindow().getAttributes().flags);
        i.putExtra("tag", tag);
        activity.startActivity(i);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Web views opened this way are always dismissable and do not go through the question flow.
     */
    public final void showWebView(String impressionId, String token, String url, PopupWebViewListener cb) {
        new StringBuilder("showWebView(").append(impressionId).append(", ").append(url).append(")");
        PopupWebViewFragment dialog = PopupWebViewFragment.newInstance(this, impressionId, token, url, true, cb);
        showDialog(dialog);
    }

    /**
     * When not initialized, the call is queued if initialization is running and fails at once
     * otherwise. Once ready, loading goes through the pre-fetch cache.
     */
    public final void preFetchOpportunity(String opportunityId, boolean incentivized, Map<String, String> pdata, PreFetchCallback callback) {
        new StringBuilder("preFetchQuestionsForOpportunity(").append(opportunityId).append(")");
        if (!initialized) {
            if (initializing) {
                enqueueTask(new PendingPreFetchTask(this, opportunityId, incentivized, pdata, callback));
            } else {
                IxrarioClientException e = new IxrarioClientException("not initialized");
                e.getMessage();

                if (callback != null) {
                    callback.onPreFetchResult(opportunityId, false, e);
                }
            }

            return;
        }

        // PreFetchQuestionsTask carries the data needed to fetch the questions and report to
        // callback.
        preFetchCache.load(opportunityId, new PreFetchQuestionsTask(this, opportunityId, incentivized, callback));
    }

    /**
     * Follows the same three states as preFetchOpportunity. ShowOpportunityAction gets everything
     * needed to show the opportunity once the cache has it.
     */
    public final void showOpportunity(String opportunityId, boolean incentivized, boolean cancelable, Map<String, String> pdata, OpportunityCallback callback) {
        new StringBuilder("showOpportunity(").append(opportunityId).append(", ").append(cancelable).append(")");
        if (!initialized) {
            if (initializing) {
                enqueueTask(new PendingShowTask(this, opportunityId, incentivized, cancelable, pdata, callback));
            } else {
                IxrarioClientException e = new IxrarioClientException("not initialized");
                e.getMessage();

                if (callback != null) {
                    callback.onOpportunityResult(opportunityId, false, false, 0.0f, e);
                }
            }

            return;
        }

        preFetchCache.load(opportunityId, new ShowOpportunityAction(this, opportunityId, cancelable,callback, incentivized, pdata));
    }

    public final void startSession() {
        if (!initialized) {
            if (initializing) {
                enqueueTask(new SessionStartRunnable(this));
            } else {
                IxrarioClientException e = new IxrarioClientException("not initialized");
                e.getMessage();
            }
            return;
        }
        
        // Popups left pending are restored. They are shown directly when usePopupActivity is off, or
        // else PopupActivity is relaunched with the tag "restore".
        if (!usePopupActivity) {
            PopupManager.showPending(activity);
        } else if (PopupManager.getPending().size() > 0) {
            launchPopupActivity("restore");
        }

        // A failed session-start request is dropped, and the popups restored above stay.
        try {
            apiClient.getText(TokenType.AUTH_TOKEN, "session/start", new SessionStartCallback(this));
        } catch(Exception ex) {

        }


    }

    /**
     * Queued or refused like startSession. When ready, it drops pending popups and lifts the
     * suspension set when a flow ends, then asks the server to stop the session by sessionId.
     */
    public final void stopSession() {
        if (!initialized) {
            if (initializing) {
                enqueueTask(new SessionStopRunnable(this));
            } else {
                IxrarioClientException e = new IxrarioClientException("not initialized");
                e.getMessage();
            }
            return;
        }

        PopupManager.clearPending();
        PopupManager.setSuspended(false);

        try {
            apiClient.getText(TokenType.AUTH_TOKEN, "session/stop/" + sessionId, new SessionStopCallback(this));
        } catch(Exception ex) {

        }
    }

    public final synchronized void initialize(Activity activity, String applicationId, String secret) throws IxrarioClientException {
        // The activity and the SdkUtils context are set before the early return, so a repeat
        // call replaces the stored Activity even after initialization.
        this.activity = activity;
        SdkUtils.setContext(activity);

        if (initialized || initializing) {
            return;
        }

        // This is set while synchronized, so a second concurrent initialize returns early instead
        // of starting a second setup.
        initializing = true;

        if (activity.checkCallingOrSelfPermission(Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
            // not initializing: a later call, once the permission is there, starts again
            initializing = false;
            throw new IxrarioClientException("SDK requires android.permission.INTERNET to function properly, please add it to your manifest");
        }

        // The key is cut from the first string resource by SdkUtils.substringRange, with bounds
        // taken from the lengths of the second and third resources.
        String keyStart = activity.getString(R.string.apj_aes_key);
        String keyEnd = activity.getString(R.string.apj_aes_key2);
        String key = SdkUtils.substringRange(keyStart, keyEnd.length(), keyEnd.length() - activity.getString(R.string.apj_aes_key3).length());
        new StringBuilder("setKey(").append(key).append(")");

        MessageDigest sha = null;
        try {
            AesCrypto.keyBytes = key.getBytes("UTF-8");
            new StringBuilder("key length: ").append(AesCrypto.keyBytes.length);
            // SHA-1 gives 20 bytes, and copyOf keeps the first 16, which makes a 128-bit AES key.
            sha = MessageDigest.getInstance("SHA-1");
            AesCrypto.keyBytes = sha.digest(AesCrypto.keyBytes);
            AesCrypto.keyBytes = Arrays.copyOf(AesCrypto.keyBytes, 16);
            new StringBuilder("key length: ").append(AesCrypto.keyBytes.length);
            new StringBuilder("key encoding: ").append(new String(AesCrypto.keyBytes, "UTF-8"));
            AesCrypto.secretKey = new SecretKeySpec(AesCrypto.keyBytes, "AES");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        this.applicationId = applicationId;
        this.secret = secret;
        String serverMode = activity.getString(R.string.apj_server_mode);
        // In "local" mode, initialization completes here, synchronously. Otherwise initializing
        // stays true, and the settings response goes to RemoteSettingsCallback.
        if (serverMode.equals("local")) {
            serverAddress = activity.getResources().getString(R.string.apj_local_server_address);
            initialized = true;
            initializing = false;
            createApiClient();
        } else {
            // The settings URL is stored encrypted and is decrypted with the key built above, so
            // the key has to be set up before this point.
            String url = AesCrypto.decrypt(activity.getString(R.string.apj_settings_url));
            new HttpTransport().get(url + "?applicationId=" + applicationId, SignedParams.class, new RemoteSettingsCallback(this));
        }
    }

    /**
     * Returns null until the API client exists and holds a client token.
     */
    public final String getAuthToken() {
        return apiClient != null && apiClient.clientToken != null ? apiClient.clientToken.getToken() : null;
    }
}
