/*
 * Builds and shows the Web activity's custom dialog from the auth_dialog layout in one of three
 * forms: HTTP login, adding or editing a list item, or page text with reload, retry and editor
 * buttons. Only one dialog reference is kept, and dismiss clears it. showItem and showText store
 * their argument in pendingItem or pendingText before building the dialog, and the click listeners
 * read those fields back.
 */
package com.elletor.idm.download;

import android.app.AlertDialog;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elletor.idm.download.core.HistoryItem;

final class WebDialogs
{
	static HistoryItem pendingItem;
	static String pendingText;
	/**
	 * Reference to the shown dialog, which is null when none is open or when showing failed.
	 */
	private static AlertDialog dialog = null;
	
	public static void dismiss()
	{
		// Any error from dismiss is ignored, and the reference is cleared anyway.
		if (dialog != null)
			try {dialog.dismiss();}
			catch (Throwable th) {}

		dialog = null;
	}
	

	public static void showItem(HistoryItem pending)
	{
		// pendingText is left as it is, so a null item leads to an add dialog built from the last
		// pending text.
		pendingItem = pending;		
		showDialog(2, null, null);
	}
	
	
	public static void showText(String pending)
	{
		pendingText = pending;
		showDialog(3, null, null);
	}
	
	
	// type 1: HTTP authentication, 2: edit or add a list item, 3: page text with reload/retry/editor actions
	public static void showDialog(int type, final HttpAuthHandler handler, final String url)
	{
		 final EditText user, pass;
		 
        // No dialog is built while the Web activity is missing or finishing.
        if ((Web.activity == null) || (Web.activity.isFinishing()))
        	return;
        		
        LayoutInflater inflater = Web.activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.auth_dialog, null);
    
        TextView title = (TextView) view.findViewById(R.id.alertTitle);     	
        // The cancel and OK ids swap below API 11, so cancel is button1 there and button2 on later
        // releases.
        Button cancel = (Button) view.findViewById(Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB ? R.id.button1 : R.id.button2);
        Button ok = (Button) view.findViewById(Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB ? R.id.button2 : R.id.button1);
        
        Main.setButtonText(cancel, R.string.cancel);
        Main.setButtonText(ok, R.string.save);
        Main.setViewEnabled(cancel, true);
        
        title.setTextColor(HistoryViewHolder.textColorNormal);
        
        user = (EditText) view.findViewById(R.id.username_edit);
        pass = (EditText) view.findViewById(R.id.password_edit);
        
        Main.setupEditText(user);      
        Main.setupEditText(pass);
        
        // Types 1 and 2 show both fields and start with OK disabled until both hold non-blank
        // text. Type 3 leaves the fields as they are and enables OK at once.
        if (type != 3)
        {
            user.setOnKeyListener(new EnterKeyListener());
            pass.setOnKeyListener(new EnterKeyListener());

        	user.setVisibility(View.VISIBLE);
            pass.setVisibility(View.VISIBLE);
        	
        	user.addTextChangedListener(new CredentialWatcher(ok, pass));
        	pass.addTextChangedListener(new CredentialWatcherAlt(ok, user));
        	
        	Main.setViewEnabled(ok, false);
        }
        
        else        	
        	Main.setViewEnabled(ok, true);

        switch (type)
        {
        	case 2:
        		// An edit dialog needs either a pending item or a pending text; otherwise nothing
        		// is shown.
        		if (!((pendingItem != null) || (pendingText != null)))
        			return;
        				
        		title.setText(R.string.bk_item);
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f);                
    			Main.setButtonText(ok, pendingItem != null ? R.string.update : R.string.add);
        		// When editing, the fields hold the item's title and URL. When adding, they hold
        		// the name taken from the pending text and the text itself.
        		user.setText(pendingItem != null ? pendingItem.title : AppUtils.getFileName(pendingText));
        		pass.setText(pendingItem != null ? pendingItem.url : pendingText);
        		
        		// Puts the cursor at the end of each field.
        		user.setSelection(user.length());
        		pass.setSelection(pass.length());        		        		
        		        		
                cancel.setOnClickListener(new WebDismissClickListener());
                ok.setOnClickListener(new SaveClickListener(user, pass));
        		
        		break;
        		
        	case 3:
        		// A null or empty page text shows no dialog.
        		if ((pendingText == null) || (pendingText.length() == 0))
        			return;
        		        			        			
        		title.setText(pendingText);
        		title.setGravity(Gravity.LEFT);
        		
                cancel.setOnClickListener(new ReloadClickListener());
                ok.setOnClickListener(new WebRetryClickListener());
                
    			Main.setButtonText(cancel, R.string.reload);
    			Main.setButtonText(ok, R.string.retry);
    			
                // The third button, visible only in this form, opens the editor for the pending
                // text.
                Button editor = (Button) view.findViewById(R.id.button3);
                editor.setVisibility(View.VISIBLE);
                
                Main.setButtonText(editor, 2131230769);
                Main.setViewEnabled(editor, true);
                editor.setOnClickListener(new OpenEditorClickListener());
        		        		
        		break;
        		
        	// Only the login form uses the url and handler arguments, passing them to
        	// ProceedClickListener.
        	case 1:
        		title.setText(R.string.authentication);
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f);
                
        		user.setHint(R.string.name);
        		pass.setHint(R.string.password);
        		        			        			
                cancel.setOnClickListener(new CancelClickListener());
                ok.setOnClickListener(new ProceedClickListener(user, pass, url, handler));

        		break;
        }

        // A failure while creating or showing the dialog leaves the reference null, so dismiss has
        // nothing to close.
        try 
        {
        	dialog = Main.createDialog(Web.activity, view);
        	dialog.getWindow().setBackgroundDrawableResource(AppUtils.getDialogBackground());
        	Main.showDialog(dialog);
		} 
        
        catch (Throwable th) 
        {
        	dialog = null;
		}        	
	}
}
