/*
 * Runs on the UI thread to show the SDK's full-screen "apprequests" web dialog for the given
 * session, using params built by Facebook.SendRequest. Completion goes to a
 * FacebookRequestDialogListener that receives this task, which carries the delegate.
 */
package com.ixbevex.tech;

import android.os.Bundle;
import android.view.WindowManager;

import com.facebook.Session;
import com.facebook.widget.WebDialog;

final class FacebookRequestDialogTask implements Runnable
{
    final Session session;
    final Bundle params;
    final NativeDelegate delegate;
    
    FacebookRequestDialogTask(Session session, Bundle params, NativeDelegate delegate)
    {
        super();
        this.session = session;
        this.params = params;
        this.delegate = delegate;
    }
    
    @Override
    public final void run()
    {
        WebDialog dialog = new WebDialog.Builder(Facebook.currentActivity,
            this.session, "apprequests", this.params).setOnCompleteListener(new FacebookRequestDialogListener(this)).build();
        // Applied before show, so the dialog opens already full-screen.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.show();
    }
}
