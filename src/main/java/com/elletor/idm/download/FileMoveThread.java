/*
 * Background worker that applies a changed save folder, then a changed file name, to a download's
 * file on disk. A move first tries File.renameTo and falls back to a chunked copy followed by
 * deleting the source. The rename step then works in the folder of item.path. Both steps compare
 * paths and names ignoring case, and they set item.path to wherever the file ends up. For items in
 * state 2, media entries are updated for the old and new paths. At the end subState is set to -1,
 * and the item is saved when requested and not in state 2.
 */
package com.elletor.idm.download;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import com.elletor.idm.download.core.DownloadItem;

final class FileMoveThread extends Thread
{
	/**
	 * When true, the item is saved after the work, unless its state is 2.
	 */
	private final boolean save;
	final AEditor editor;
	private final DownloadItem item;
	
	FileMoveThread(AEditor editor, DownloadItem item, boolean save)
	{
		this.editor = editor;
		this.item = item;
		this.save = save;
	}

	public final void run() 
	{
		File source, target;
		
		// Labeled block that is left by break when the streams cannot be opened; this skips the
		// rest of the move but not the rename.
		to: 
		{
			if (editor.newPath.compareToIgnoreCase(editor.oldPath) != 0)
			{			
				// Creates the target's folder, which is the new path up to its last slash.
				new File(editor.newPath.substring(0, editor.newPath.lastIndexOf("/"))).mkdirs();
				source = new File(editor.oldPath);
				target = new File(editor.newPath);
			
				if (source.renameTo(target))
				{
					// For state 2, updateMedia is called with false while item.path holds the old
					// path, then with true for the new path.
					if (item.state == 2)
					{
						item.path = editor.oldPath.substring(0);
						AppUtils.updateMedia(item, false);
			            item.path = editor.newPath.substring(0);
			            AppUtils.updateMedia(item, true);
					}
					
					AppUtils.showToast(AppUtils.getString(2131230804) + " " + item.fileName);
				}
				
				// Renaming failed, so the file is copied and the source deleted
				else
				{
					// An empty source skips the copy altogether and leaves item.path unchanged.
					item.processTotal = source.length();
		
					if (item.processTotal != 0)
					{
						// If the target folder lacks room, item.path points back to the old file
						// and nothing is copied.
						if (AppUtils.getFreeSpace(target.getParent()) < item.processTotal)
						{			            
				            AppUtils.showToast(AppUtils.getString(R.string.warn_space) + " " + item.fileName);
				            item.path = editor.oldPath.substring(0);
						}
	
						else
						{
							InputStream in = null;
							OutputStream out;
									
							try 
							{
								in = new FileInputStream(source);
								out = new FileOutputStream(target);
							} 
				            
							catch (Throwable th) 
							{
								// in is still null here if the input stream failed to open, and
								// the wrapped close ignores that case.
								try {in.close();} catch (Throwable t) {}
					            AppUtils.showToast(AppUtils.getString(R.string.cust_location_err) + " " + item.fileName);
					            item.path = editor.oldPath.substring(0);
								break to;
							}
				            
							int read;
							byte[] buffer;	 
							// Copies in 64 KiB chunks while processedBytes tracks progress. A
							// 200,000-byte file takes three full reads plus one of 3,392 bytes.
							buffer = new byte[65536];        
				            // subState is 15 while copying, 16 when done and 17 after a cancel or
				            // failure.
				            item.subState = 15;
				            item.processedBytes = 0;
				            
				            try 
				            {				            	
				            	while (true)				            		 
				            	{				            		
				            		read = in.read(buffer);
				            		
				            		if (read == -1) break;

				            		out.write(buffer, 0, read);
					                item.processedBytes += read;
					                AppUtils.sleep(12);
					                
					                // Setting subState to 17 from elsewhere aborts the copy
					                // through the catch below.
					                if (item.subState == 17) 
					                	throw new Throwable();
				            	}
	
				            	try {in.close();} catch (Throwable th) {}
				            	// The output is flushed and closed before the media update and
				            	// before the source is deleted.
				            	try {out.flush(); out.close();} catch (Throwable th) {}
				            	
				            	if (item.state == 2)
								{
									item.path = editor.oldPath.substring(0);
									AppUtils.updateMedia(item, false);
						            item.path = editor.newPath.substring(0);
						            AppUtils.updateMedia(item, true);
								}
				            	
				                item.subState = 16;
				                // The source is deleted only after a complete copy, so a failed or
				                // cancelled copy keeps the original.
				                source.delete();
							} 
				            
				            catch (Throwable th) 
				            {
				            	// On failure the partial target is deleted, item.path points back
				            	// to the old file, and subState ends at 17. The error toast is
				            	// skipped when 17 was already set by a cancel.
				            	try {in.close();} catch (Throwable t) {}
				            	try {out.close();} catch (Throwable t) {}
				            	
				            	if (item.subState != 17)
				                AppUtils.showToast(AppUtils.getString(R.string.cust_location_err) + " " + item.fileName);
				                item.path = editor.oldPath.substring(0);
				                item.subState = 17;
				                target.delete();
							}
						}
					}
				}
			}
		}
		
		// The rename happens inside item.path's directory, after any move. subState is 13
		// meanwhile.
		if (editor.newName.compareToIgnoreCase(editor.oldName) != 0)
		{			
	        item.subState = 13;
	        
	    	// dir is everything before the last slash of item.path. For example, /sdcard/a/x.bin
	    	// with newName y.bin gives /sdcard/a/y.bin, so a failed move renames the file in its
	    	// old folder.
	    	String dir = item.path.substring(0, item.path.lastIndexOf("/"));
	        editor.oldPath = dir + "/" + editor.oldName;
	        editor.newPath = dir + "/" + editor.newName;
	    	
	        source = new File(editor.oldPath);
	        target = new File(editor.newPath);
	        
	        // A missing or empty file has length 0; then item.path just takes the old-name path
	        // and no rename is tried.
	        if (source.length() == 0)
	        	item.path = editor.oldPath.substring(0);
	        	
	        else if (source.renameTo(target))
	        {	        	
					if (item.state == 2)
					{
						item.path = editor.oldPath.substring(0);
						AppUtils.updateMedia(item, false);
			            item.path = editor.newPath.substring(0);
			            AppUtils.updateMedia(item, true);
					}
					
					else
					item.path = editor.newPath.substring(0);
	        }
	        
			else
			{	            	
	            AppUtils.showToast(AppUtils.getString(R.string.error_change_name) + " " + item.fileName);
				item.path = editor.oldPath.substring(0);
				// A failed rename gives the item its old name back through restore.
				item.restore(item.url, editor.oldName);					
			}
		}
		
		// subState is set to -1 once both steps are over, whether or not they succeeded.
		item.subState = - 1;
		
		if ((save) && (item.state != 2))
			item.save();
	}
}
