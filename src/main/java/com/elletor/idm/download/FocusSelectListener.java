package com.elletor.idm.download;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * When the file-name field gains focus, selects the base name and shows the keyboard.
 */
final class FocusSelectListener implements View.OnFocusChangeListener {
    final AEditor owner;

    FocusSelectListener(AEditor editor) {
        this.owner = editor;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            String s = AEditor.getNameText();
            if (AppUtils.lengthOf(s) != 0) {
                try {
                    // The selection runs from 0 to the last dot, so "song.mp3" selects "song" and
                    // typing keeps ".mp3"; a name without a dot is selected whole.
                    AEditor.fileNameEdit.setSelection(0, s.lastIndexOf(".") < 0 ? s.length() : s.lastIndexOf("."));
                    ((InputMethodManager) AppUtils.appContext.getSystemService("input_method")).showSoftInput(AEditor.fileNameEdit, 0);
                } catch (Throwable th) {
                }
            }
        }
    }
}
