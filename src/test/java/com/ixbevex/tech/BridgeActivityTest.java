/*
 * Drives the engine-facing methods of MainActivity, ShareActivity and VideoActivity under
 * Robolectric. Each test checks two things: what Android shows or starts (dialogs, toasts,
 * intents, window flags, views) and the text lines the GameEngineLines rule captures as sent to
 * the engine. Host gives the keyboard a FrameLayout to attach to and records the last message-box
 * button. Recorder logs every delegate callback into one static list, which setUp clears. Each
 * test gets a fresh Host built through setup() and registered as MainApplication's current
 * activity before any bridge call. That registration is why the static ShareActivity and
 * AndroidUtils calls show up as activities started from host.
 */
package com.ixbevex.tech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.InputType;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.ixbevex.street.GameEngineLines;
import com.ixbevex.tech.app.MainActivity;
import com.ixbevex.tech.app.MainApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.MessageBoxResult;

/** The engine's calls into MainActivity, ShareActivity and VideoActivity. */
@RunWith(RobolectricTestRunner.class)
public class BridgeActivityTest {
	/** A game activity: supplies the layout the keyboard attaches to and runs queued tasks. */
	public static class Host extends MainActivity {
		/**
		 * Created in onCreate and handed out by getContentLayout, so the keyboard field lands
		 * here; the keyboard tests read child 0 as that field, and a child count of 0 means the
		 * field was removed.
		 */
		FrameLayout layout;
		/**
		 * postRunnable stores work here instead of running it, and no shown test runs the list, so
		 * anything the activity posts through postRunnable never runs in these tests.
		 */
		final List<Runnable> queued = new ArrayList<Runnable>();
		/**
		 * Stays -1 until a message box reports a button; the OK button reports 0.
		 */
		int clicked = -1;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			layout = new FrameLayout(this);
			setContentView(layout);
		}

		@Override
		protected FrameLayout getContentLayout() {
			return layout;
		}

		@Override
		protected void postRunnable(Runnable r) {
			queued.add(r);
		}

		@Override
		public void MessageBoxClicked(MessageBoxResult msgRes) {
			// The base class handles the result first, and only then is the id recorded for the
			// test to read.
			super.MessageBoxClicked(msgRes);
			clicked = msgRes.buttonId;
		}
	}

	/** The engine's callback handle, recording what reaches it. */
	static class Recorder extends NativeDelegate {
		/**
		 * Static, so every Recorder in a test writes into one list in call order; the web view
		 * test relies on this to check the calls of its two delegates together.
		 */
		static final List<String> calls = new ArrayList<String>();
		/**
		 * What invokeForResult hands back to the caller: TRUE or null as the test chooses.
		 */
		final Boolean result;

		Recorder(Boolean result) {
			super(0);
			this.result = result;
		}

		@Override
		public void invoke() {
			calls.add("invoke");
		}

		@Override
		public void invokeWithBoolean(boolean value) {
			calls.add("bool " + value);
		}

		@Override
		public Object invokeForResult(String value) {
			calls.add("result " + value);
			return result;
		}
	}

	/**
	 * Collects everything the bridge sends to the engine as text; engineGot searches it.
	 */
	@Rule
	public GameEngineLines engine = new GameEngineLines();
	ActivityController<Host> controller;
	Host host;

	@Before
	public void setUp() {
		// The list is static and would otherwise keep calls from an earlier test.
		Recorder.calls.clear();
		controller = Robolectric.buildActivity(Host.class).setup();
		host = controller.get();
		// Bridge calls that look up the current activity find this host; browserOpensUrl clears it
		// to test the other path.
		MainApplication.setCurrentActivity(host);
	}

	/**
	 * Advances the main looper clock by 100 ms and runs the tasks due in that time, such as the
	 * keyboard's first text report.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/**
	 * A substring check over all text captured so far in the test, so a line sent earlier still
	 * matches later; each expected line therefore has to differ from the earlier ones, for example
	 * by its response code or callback id.
	 */
	boolean engineGot(String line) {
		return engine.text().contains(line);
	}

	@Test
	public void busyIndicatorShowsLabelAndHides() {
		host.showBusyIndicator("Loading");
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Loading", shadowOf(dialog).getMessage().toString());
		host.hideBusyIndicator();
		assertFalse(dialog.isShowing());
	}

	/**
	 * The last argument, 42, is the callback id that comes back as the first argument of
	 * UpdateCallback. The starting text "ab" is reported only after idle, while the appended "c"
	 * is reported at once. confirmInput ends the keyboard with code 0 and the final text, then
	 * removes the field.
	 */
	@Test
	public void keyboardSendsChangesAndEndsWithResponse() {
		host.showPlatformKeyboard("ab", "Name", 0, false, false, false, false, 8, 1, true, 42L);
		EditText field = (EditText) host.layout.getChildAt(0);
		assertEquals("Name", field.getHint().toString());
		idle();
		assertTrue(engineGot("UpdateCallback(42, \"ab\")"));
		field.append("c");
		assertTrue(engineGot("UpdateCallback(42, \"abc\")"));
		host.getKeyboard().confirmInput();
		assertTrue(engineGot("NativeAPPjavaResponse(0, \"abc\")"));
		assertEquals(0, host.layout.getChildCount());

		// Hiding ends a keyboard with code 5 and no text. Pausing the activity ends it like a
		// confirm, with code 0 and the current text, and leaves the keyboard inactive.
		host.showPlatformKeyboard("", "", 0, false, false, false, false, 8, 0, true, 43L);
		host.hidePlatformKeyboard();
		assertTrue(engineGot("NativeAPPjavaResponse(5, null)"));
		host.showPlatformKeyboard("ok", "", 0, false, false, false, false, 8, 0, true, 44L);
		controller.pause();
		assertTrue(engineGot("NativeAPPjavaResponse(0, \"ok\")"));
		assertFalse(host.getKeyboard().isActive());
	}

	@Test
	public void multiLineTextKeyboardTakesSeveralLines() {
		// Calls the keyboard directly with an explicit layout; with true as the fifth argument the
		// field's input type must include the multi-line flag, which is masked out so other type
		// bits do not matter.
		host.getKeyboard().show("", "", 0, false, true, false, false, 8, 0, true, 46L, host.layout);
		int type = ((EditText) host.layout.getChildAt(0)).getInputType();
		assertEquals(InputType.TYPE_TEXT_FLAG_MULTI_LINE, type & InputType.TYPE_TEXT_FLAG_MULTI_LINE);
	}

	@Test
	public void keyboardDoneEndsLikeCancel() {
		host.showPlatformKeyboard("x", "", 0, false, false, false, false, 8, 0, true, 45L);
		((EditText) host.layout.getChildAt(0)).onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertTrue(engineGot("NativeAPPjavaResponse(5, null)"));
	}

	@Test
	public void toastShowsMessage() {
		host.displayPassiveNotificationToUser("Saved", Toast.LENGTH_LONG);
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
	}

	@Test
	public void messageBoxReportsOk() {
		// The positive button must reach MessageBoxClicked with button id 0; the test idles before
		// reading clicked.
		host.displayActiveNotificationToUser("Title", "Body");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Body", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0, host.clicked);
	}

	@Test
	public void webViewAsksDelegateAndReportsCloseOnce() {
		// A page start asks a delegate for a result with the started URL, and a page finish adds
		// no call. While the web dialog is open, showBusyIndicator opens no dialog of its own.
		// Cancelling reports close code 6 to the engine and a single false to a delegate. After
		// that, a busy indicator gets its own dialog again.
		String url = "http://127.0.0.1/news";
		host.showWebView(url, false, new Recorder(Boolean.TRUE), new Recorder(null));
		Dialog dialog = ShadowDialog.getLatestDialog();
		WebView web = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		WebViewClient client = shadowOf(web).getWebViewClient();
		client.onPageStarted(web, url + "/a", null);
		host.showBusyIndicator("Loading");
		assertSame(dialog, ShadowDialog.getLatestDialog());
		client.onPageFinished(web, url + "/a");

		dialog.cancel();
		idle();
		assertFalse(dialog.isShowing());
		assertEquals(Arrays.asList("result " + url + "/a", "bool false"), Recorder.calls);
		assertTrue(engineGot("NativeAPPjavaResponse(6, null)"));
		host.showBusyIndicator("Loading");
		assertNotSame(dialog, ShadowDialog.getLatestDialog());
	}

	@Test
	public void browserOpensUrl() {
		// With a current activity the view intent starts from it. With none, OpenURL starts from
		// the application and must add FLAG_ACTIVITY_NEW_TASK, which Android requires for starting
		// an activity from a non-activity context.
		host.openDefaultBrowser("http://127.0.0.1/a");
		Intent intent = shadowOf(host).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse("http://127.0.0.1/a"), intent.getData());

		MainApplication.setCurrentActivity(null);
		AndroidUtils.OpenURL("http://127.0.0.1/b");
		intent = shadowOf(host.getApplication()).getNextStartedActivity();
		assertEquals(Uri.parse("http://127.0.0.1/b"), intent.getData());
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void taskbarHidesAndShows() {
		// Hiding the taskbar sets FLAG_FULLSCREEN on the window and showing it clears the flag.
		host.showTaskbar(false);
		assertTrue((host.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		host.showTaskbar(true);
		assertEquals(0, host.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Test
	public void shareSendsMailWithAttachmentClipboardAndRating() throws Exception {
		// The stream extra must point to a copy named by the third AddAttachment argument, with
		// the source's 3 bytes.
		File pic = File.createTempFile("pic", ".png");
		FileOutputStream out = new FileOutputStream(pic);
		out.write(new byte[] { 1, 2, 3 });
		out.close();
		ShareActivity share = new ShareActivity();
		share.SetToRecipients(new String[] { "a@example.com" });
		share.SetSubject("Hi");
		share.SetBody("Look", false);
		share.AddAttachment(pic.getPath(), "image/png", "shot.png");
		// Share wraps the send intent in a chooser, which carries the recipients, subject, body
		// and attachment type.
		share.Share("Send");
		Intent chooser = shadowOf(host).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/png", send.getType());
		assertEquals("a@example.com", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("Hi", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Look", send.getStringExtra(Intent.EXTRA_TEXT));
		File copy = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals("shot.png", copy.getName());
		assertEquals(3, copy.length());

		ShareActivity.CopyToClipboard("code");
		ClipboardManager clip = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("code", clip.getPrimaryClip().getItemAt(0).getText().toString());
		// RateThisApp opens the market details page for the app's package.
		ShareActivity.RateThisApp();
		assertEquals(Uri.parse("market://details?id=com.ixbevex.street"),
				shadowOf(host).getNextStartedActivity().getData());
	}

	@Test
	public void shareTypesAttachmentsByCategory() throws Exception {
		File[] files = { File.createTempFile("shot", ".png"), File.createTempFile("shot", ".jpg"), File.createTempFile("note", ".txt") };
		ShareActivity share = new ShareActivity();
		share.AddAttachment(files[0].getPath(), "image/png", null);
		share.AddAttachment(files[1].getPath(), "image/jpeg", null);
		share.Share("Send");
		Intent send = shadowOf(host).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/*", send.getType());
		assertEquals(2, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
		// a text file, then an image after it: all four go under the mixed type
		share.AddAttachment(files[2].getPath(), "text/plain", null);
		share.AddAttachment(files[1].getPath(), "image/jpeg", null);
		share.Share("Send");
		send = shadowOf(host).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("multipart/mixed", send.getType());
		assertEquals(4, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
	}

	@Test
	public void videoPlaysAndCallsDelegateWhenDone() {
		// queueStart starts VideoActivity with the video URI; the activity built from that intent
		// must play it. Playback completion invokes the delegate once and finishes the activity. A
		// second activity from the same intent reuses the same Recorder, so pressing back adds a
		// second invoke.
		VideoActivity.queueStart(host, "file:///data/intro.mp4", true, new Recorder(null));
		Intent intent = shadowOf(host).getNextStartedActivity();
		assertEquals("com.ixbevex.tech.VideoActivity", intent.getComponent().getClassName());
		VideoActivity video = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
		// The VideoView sits as the first child of the first child of the content frame.
		VideoView view = (VideoView) ((ViewGroup) ((ViewGroup) video.findViewById(android.R.id.content))
				.getChildAt(0)).getChildAt(0);
		assertEquals("file:///data/intro.mp4", shadowOf(view).getVideoURIString());
		shadowOf(view).getOnCompletionListener().onCompletion(null);
		assertEquals(Arrays.asList("invoke"), Recorder.calls);
		assertTrue(video.isFinishing());

		video = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
		video.onBackPressed();
		assertEquals(Arrays.asList("invoke", "invoke"), Recorder.calls);
	}
}
