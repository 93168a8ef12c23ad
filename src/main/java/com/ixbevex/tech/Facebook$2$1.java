package com.ixbevex.tech;

import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.widget.WebDialog;

/**
 * Tells the request's delegate whether the "apprequests" dialog sent the request.
 */
final class Facebook$2$1 implements WebDialog.OnCompleteListener
{
    final Facebook$2 request;
    
    Facebook$2$1(Facebook$2 request)
    {
        super();
        this.request = request;
    }
    
    @Override
    public final void onComplete(Bundle values, FacebookException error)
    {
        if( this.request.delegate != null )
            this.request.delegate.invokeWithBoolean(error == null);
    }
}
