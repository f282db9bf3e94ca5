/*
 * Shows a one-button note screen for one of five numbered note types, each gated by a Pref switch.
 * applyPendingState keeps the given ToggleTag in the static pendingState and starts
 * NoteLaunchThread while that state stays enabled. onCreate later reads the same static to pick
 * the message and attaches it to the dismiss button. It finishes at once unless applyPendingState
 * has stored a state first.
 */
package com.elletor.idm.download;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class ANote
extends Activity {
    /**
     * Shared between the static entry point and onCreate; it is the caller's own object, so the
     * enabled writes below also change the caller's ToggleTag.
     */
    private static ToggleTag pendingState;

    // Returns false when the note screen is launched for this state.
    public static boolean applyPendingState(ToggleTag state) {
        // A disabled state does nothing and reports true.
        if (!state.enabled) {
            return true;
        }
        pendingState = state;
        // Types 1 to 5 replace enabled with their Pref switch; any other type keeps enabled true.
        // Example: type 2 with Pref.noteBadLink false gives enabled false, starts no thread and
        // returns true.
        switch (state.type) {
            case 1: {
                pendingState.enabled = Pref.noteBigSize;
                break;
            }
            case 2: {
                pendingState.enabled = Pref.noteBadLink;
                break;
            }
            case 3: {
                pendingState.enabled = Pref.noteSetBrow;
                break;
            }
            case 4: {
                pendingState.enabled = Pref.noteUrlBrow;
                break;
            }
            case 5: {
                pendingState.enabled = Pref.noteSmartDl;
            }
        }
        boolean shown = false;
        if (pendingState.enabled) {
            new NoteLaunchThread().start();
            shown = true;
        }
        // Cleared after use, so the stored object is left disabled whichever branch ran.
        pendingState.enabled = false;
        return !shown;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppUtils.init(this.getApplicationContext());
        // The theme is set before super.onCreate, and the title feature is requested before
        // setContentView, the order Android needs for both to take effect.
        this.setTheme(AppUtils.themeResId());
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        try {
            this.setContentView(2130903044);
        }
        catch (Throwable e) {
            this.finish();
            return;
        }
        // Finishes when no state has been stored yet or the type is 0, since no message applies.
        if (pendingState == null) {
            this.finish();
            return;
        }
        if (pendingState.type == 0) {
            this.finish();
            return;
        }
        String msgText = "";
        // Types outside 1 to 5 leave the message empty.
        switch (pendingState.type) {
            case 1: {
                msgText = AppUtils.getString(2131230888);
                break;
            }
            case 2: {
                msgText = AppUtils.getString(2131230889);
                break;
            }
            case 3: {
                msgText = AppUtils.getString(2131230954);
                break;
            }
            case 4: {
                msgText = AppUtils.getString(2131230981);
                break;
            }
            case 5: {
                msgText = AppUtils.getString(2131231070);
            }
        }
        TextView messageView = (TextView)this.findViewById(2131296346);
        messageView.setText(msgText);
        Button dismissBtn = (Button)this.findViewById(2131296347);
        Main.setButtonText(dismissBtn, 2131230887);
        Main.setViewEnabled(dismissBtn, true);
        // The button carries the shared state object as its tag, and its listener receives this
        // activity.
        dismissBtn.setTag(pendingState);
        dismissBtn.setOnClickListener(new NoteToggleClickListener(this));
    }
}
