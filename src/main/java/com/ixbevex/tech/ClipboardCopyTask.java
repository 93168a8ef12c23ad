/*
 * Copies the given text to the system clipboard as a plain-text clip labelled "text";
 * ShareActivity.CopyToClipboard posts it to run on the UI thread.
 */
package com.ixbevex.tech;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

final class ClipboardCopyTask implements Runnable
{
    final String text;
    
    ClipboardCopyTask(String text)
    {
        super();
        this.text = text;
    }
    
    @Override
    public final void run()
    {
        ((ClipboardManager)AndroidUtils.getActivityContext()
            .getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(
                ClipData.newPlainText("text", this.text));
    }
}
