/*
 * Collects text through the soft keyboard using an EditText placed over a caller's FrameLayout,
 * either docked visibly at the bottom or centred and transparent, and pushes the whole text to
 * native code through UpdateCallback on every change. show builds and attaches the field only
 * while no input is active. confirmInput, cancelInput, the back key and the IME Done action all
 * end input through finishInput, which hides the keyboard, detaches the field and passes the
 * result to every listener queued by addListener. The active flag and editText are shared by these
 * paths, and listeners must be queued again for each session because finishInput drains the queue.
 */
package com.ixbevex.tech;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.concurrent.ConcurrentLinkedQueue;

import unnamed.KeyboardEditResult;
import unnamed.KeyboardInputListener;

public class AndroidKeyboardInput {
	/**
	 * show passes the same AndroidKeyboardInput as both owner and keyboard. owner receives
	 * text-change pushes and keyboard receives the back-key cancel.
	 */
	public class XLEditText extends EditText {
		final AndroidKeyboardInput owner;
		AndroidKeyboardInput keyboard;

		XLEditText(AndroidKeyboardInput owner, Context context,
				AndroidKeyboardInput keyboard) {
			super(context);
			this.owner = owner;
			this.keyboard = keyboard;
		}

		@Override
		public boolean onKeyPreIme(int keyCode, KeyEvent event) {
			// Returns true only for a back-key press, which consumes it before the IME handles it.
			// Key releases and all other keys return false and take their normal path.
			boolean ret = false;

			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				switch (event.getKeyCode()) {
				case KeyEvent.KEYCODE_BACK:
					// Pressing the back button ends the input as cancelled
					keyboard.cancelInput();
					ret = true;
					break;
				}
			}

			return ret;
		}

		/**
		 * show calls this after setText, so the initial value does not reach native through this
		 * listener; the delayed runnable in show sends it instead.
		 */
		public void setupListener() {
			addTextChangedListener(new TextWatcher() {
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					// Each edit pushes the full current text, not the changed range.
					owner.sendTextToNative();
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
		}
	}

	/**
	 * Field height in pixels, used as the height, the minimum, the maximum and the layout height,
	 * so the field is exactly this tall.
	 */
	private final int inputHeight = 90;

	/**
	 * A concurrent queue lets addListener and the drain in finishInput run on different threads
	 * without a lock.
	 */
	private ConcurrentLinkedQueue<KeyboardInputListener> pendingListeners = null;
	XLEditText editText = null;
	private FrameLayout container = null;
	private Context context = null;
	private boolean active = false;
	/**
	 * Value passed to show and handed back unchanged with each UpdateCallback; it keeps the last
	 * value after input ends.
	 */
	private long callbackId = 0;

	public AndroidKeyboardInput(Context context) {
		this.context = context;
		active = false;
		pendingListeners = new ConcurrentLinkedQueue<KeyboardInputListener>();
	}

	/**
	 * Does nothing unless active. The keyboard is hidden and the field removed before listeners
	 * run. Each queued listener is polled and called once with the final text and commit flag, so
	 * the next input needs fresh listeners.
	 */
	private void finishInput(boolean commit) {
		if (active) {
			View focused = editText;

			// Hidden while the field is still attached: a removed field has no window token.
			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
			container.removeView(editText);
			// The text is read before editText is cleared. commit is true only from confirmInput,
			// and false from cancelInput, the back key and the Done action.
			KeyboardEditResult result = new KeyboardEditResult(this,
					editText.getText().toString(), commit);
			KeyboardInputListener listener;

			while (null != (listener = pendingListeners.poll())) {
				listener.onMessage(result);
			}

			// With editText null, sendTextToNative does nothing, so a late delayed send after
			// input ends makes no callback.
			editText = null;
			active = false;
		}
	}

	/**
	 * Receives the callbackId given to show and the field's full text.
	 */
	private static native void UpdateCallback(long callbackId, String value);

	public final void cancelInput() {
		finishInput(false);
	}

	public final void addListener(KeyboardInputListener listener) {
		pendingListeners.add(listener);
	}

	public final void show(String inputLabel, String oldValue,
			int keyboardType, boolean isPassword, boolean isMultiline,
			boolean isAutocorrect, boolean isCapitalize, int maxCharacters,
			int textAlign, boolean isFixed, long callbackId, FrameLayout container) {
		// A show call while input is active is ignored entirely, including its new callbackId and
		// container.
		if (!active) {
			active = true;
			this.container = container;
			this.callbackId = callbackId;
			editText = new XLEditText(this, context, this);
			// Temporary; the type derived from keyboardType replaces it further down.
			editText.setInputType(InputType.TYPE_CLASS_TEXT);
			editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					if (actionId == EditorInfo.IME_ACTION_DONE) {
						finishInput(false);
					}
					// Returning false lets the editor's default action handling run as well.
					return false;
				}
			});
			editText.setHeight(inputHeight);
			editText.setMinHeight(inputHeight);
			editText.setMaxHeight(inputHeight);
			// A fixed field is docked visibly at the bottom. Otherwise it is centred, the
			// full-screen extract editor is turned off, and on API 11 and later alpha 0 hides it
			// while it still takes input; on older versions it stays visible.
			if (isFixed) {
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.FILL_PARENT, inputHeight,
						Gravity.BOTTOM | Gravity.CENTER);
				this.container.addView(editText, lp);
			} else {
				editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.FILL_PARENT, inputHeight,
						Gravity.CENTER);
				this.container.addView(editText, lp);
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
					editText.setAlpha(0);
				}
			}

			int nativeType = InputType.TYPE_CLASS_TEXT;

			// keyboardType 1 is URI, 2 email, 3 number, 4 phone, and 0 is text without suggestions
			// plus the options below; any other value keeps plain text. For example, 0 with
			// isMultiline and isCapitalize gives TEXT, NO_SUGGESTIONS, MULTI_LINE and
			// CAP_SENTENCES. The password, multiline, autocorrect and capitalize flags affect type
			// 0 only, and a password ignores the other three.
			switch (keyboardType) {
			case 1:
				nativeType = InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_URI;
				break;
			case 2:
				nativeType = InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
				break;
			case 3:
				nativeType = InputType.TYPE_CLASS_NUMBER;
				break;
			case 4:
				nativeType = InputType.TYPE_CLASS_PHONE;
				break;
			case 0:
				nativeType = InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;

				if (isPassword) {
					nativeType = InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD
							| InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
				} else {
					if (isMultiline) {
						nativeType |= InputType.TYPE_TEXT_FLAG_MULTI_LINE;
					}
					if (isAutocorrect) {
						nativeType |= InputType.TYPE_TEXT_FLAG_AUTO_CORRECT;
					}
					if (isCapitalize) {
						nativeType |= InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
					}
				}
				break;
			default:
				break;
			}

			// textAlign 1 centres the text, 2 aligns it right, and any other value aligns it left.
			// The text is always centred vertically.
			int gravityVal = Gravity.LEFT;

			if (textAlign == 1) {
				gravityVal = Gravity.CENTER;
			} else if (textAlign == 2) {
				gravityVal = Gravity.RIGHT;
			}

			editText.setGravity(gravityVal | Gravity.CENTER_VERTICAL);
			editText.setInputType(nativeType);
			editText.setHint(inputLabel);
			editText.setText(oldValue);
			editText.setupListener();

			// The filter is set after setText, so the old value is not cut to maxCharacters. A
			// maxCharacters of 0 blocks all typing, and this array replaces any earlier filters.
			InputFilter[] filterArray = new InputFilter[1];
			filterArray[0] = new InputFilter.LengthFilter(maxCharacters);
			editText.setFilters(filterArray);
			editText.requestFocus();

			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);

			// If showSoftInput reports that it did not show the keyboard, a forced toggle is tried
			// instead.
			if (!imm.showSoftInput(editText, 0)) {
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
			}

			// After 100 ms the initial text is sent to native, because setText ran before the
			// change listener was attached.
			editText.postDelayed(new Runnable() {
				public void run() {
					sendTextToNative();
				}
			}, 100);
		}
	}

	public final void confirmInput() {
		finishInput(true);
	}

	public final boolean isActive() {
		return active;
	}

	protected final void sendTextToNative() {
		if (editText != null) {
			UpdateCallback(callbackId, editText.getText().toString());
		}
	}
}
