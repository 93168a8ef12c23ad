/*
 * Records a dialog fragment together with its class and the request code read at construction;
 * args is left null.
 */
package com.ixrario.sdk;

import android.os.Bundle;

final public class FragmentHolder {

    Bundle args;
    Class fragmentClass;
    int requestCode;
    BaseDialogFragment fragment;

    public FragmentHolder(BaseDialogFragment fragment) {
        this.requestCode = fragment.requestCode;
        this.fragment = fragment;
        this.args = null;
        fragmentClass = fragment.getClass();
    }
}
