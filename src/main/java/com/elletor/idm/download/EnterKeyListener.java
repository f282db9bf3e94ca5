package com.elletor.idm.download;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class EnterKeyListener implements android.view.View.OnKeyListener {

    public EnterKeyListener() {
    }

    public final boolean onKey(View view, int i, KeyEvent keyevent) {
        // Acts only on the key-down of Enter: it hides the soft keyboard and consumes the key.
        // Other keys return false and reach the view.
        if (keyevent.getAction() == KeyEvent.ACTION_DOWN && i == KeyEvent.KEYCODE_ENTER) {
            InputMethodManager inputmethodmanager = (InputMethodManager) AppUtils.appContext
                    .getSystemService("input_method");
            inputmethodmanager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            return true;
        } else {
            return false;
        }
    }
}
