/*
 * Completion listener that FacebookRequestDialogTask attaches to its dialog; it keeps the task
 * only to reach its delegate when the dialog closes.
 */
package com.ixbevex.tech;

import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.widget.WebDialog;

/**
 * Tells the request's delegate whether the "apprequests" dialog sent the request.
 */
final class FacebookRequestDialogListener implements WebDialog.OnCompleteListener
{
    final FacebookRequestDialogTask request;
    
    FacebookRequestDialogListener(FacebookRequestDialogTask request)
    {
        super();
        this.request = request;
    }
    
    @Override
    public final void onComplete(Bundle values, FacebookException error)
    {
        // Only the error decides the result, since values is never read, and with a null delegate
        // nothing is reported.
        if( this.request.delegate != null )
            this.request.delegate.invokeWithBoolean(error == null);
    }
}
