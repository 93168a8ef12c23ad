/*
 * Builds and launches a share chooser. Static helpers copy text to the clipboard on the UI thread,
 * open the app's store page and reduce a MIME type to its category wildcard. An instance collects
 * the subject, body, recipients and file attachments into one ACTION_SEND intent. Share then
 * copies each existing attachment into a cache directory under its display name, works out one
 * MIME type covering all of them, and starts the chooser. The setters and AddAttachment must be
 * called before Share.
 */
package com.ixbevex.tech;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import unnamed.ShareParams;

public class ShareActivity
{
	/**
	 * Extra key for an HTML body, sent together with a plain-text copy in EXTRA_TEXT.
	 */
	final static String EXTRA_HTML_TEXT = "android.intent.extra.HTML_TEXT";
	final static boolean mDebugLog = false;
	final static String mDebugTag = "ShareActivity";
	
	private static void logDebug(String text)
	{
		if (mDebugLog)
			Log.i(mDebugTag, text);
	}
	
	public static void CopyToClipboard(final String text)
	{
	    AndroidUtils.GetMainActivity().runOnUiThread(new ClipboardCopyTask(text));
	}
	
	public static void RateThisApp()
	{
		// The market URI uses this app's own package name, so the store opens its listing.
		Uri uri = Uri.parse("market://details?id=" + AndroidUtils.getActivityContext().getPackageName());
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		AndroidUtils.getActivityContext().startActivity(intent);
	}
	
	public static String getMIMEcategory(String theMIMEtype){
		if (theMIMEtype != null){
			int slashPos = theMIMEtype.lastIndexOf("/",theMIMEtype.length()-1);
			theMIMEtype = theMIMEtype.substring(0,slashPos) + "/*";
		}else{
			theMIMEtype = "*/*";
		}
		
		return theMIMEtype;
	}
	
	/**
	 * One intent per instance: every setter writes extras into it, and Share sets its type and
	 * sends it.
	 */
	final Intent shareIntent = new Intent(Intent.ACTION_SEND);
	ArrayList<ShareParams> items = new ArrayList<ShareParams>();
	/**
	 * Set by SetBody; picks text/html over text/plain when no file is attached.
	 */
	boolean html = false;

	public void AddAttachment(String path, String type, String name)
	{
		logDebug("AddAttachment(" + path + "," + type + "," + name + ")");
		
		ShareParams item = new ShareParams(this);
		item.path = path;
		item.type = type;
		// A null or empty name falls back to the file's own name, e.g. /sdcard/a/photo.jpg gives
		// photo.jpg.
		if ((name == null) || (name.length() == 0))
		{
			File attachment = new File(path);			
			String fileName = attachment.getName();
			item.name = fileName;
		}
		else
		{
			item.name = name;
		}
		items.add(item);	
	}
	
	public File GetCachePath()
	{
		File baseDirectory;
		baseDirectory = AndroidUtils.getActivityContext().getExternalCacheDir();
		// Without an external cache directory, such as when storage is unmounted, copies go to the
		// public Downloads directory.
		if (baseDirectory == null)
			return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		return baseDirectory;
	}

	public void SetBccRecipients(String[] recipients)
	{
		int i = 0;
		int counter = recipients.length;
		while (i < counter)
		{
			String recipient = recipients[i];
			
			logDebug("SetBccRecipients(" + recipient + ")");
			
			i++;
		}

		// The loop above only logs; the whole array is stored, and a later call replaces it.
		shareIntent.putExtra(Intent.EXTRA_BCC, recipients);
	}	

	public void SetBody(String text, boolean html)
	{
		logDebug("Share(" + text + ", " + html + ")");
		
		if (html)
		{            
			shareIntent.putExtra(EXTRA_HTML_TEXT, text);
			// EXTRA_TEXT gets the HTML rendered as styled text without tags, so receivers that
			// ignore the HTML extra still see readable text.
			Spanned plainText = Html.fromHtml(text);
			shareIntent.putExtra(Intent.EXTRA_TEXT, plainText);
		}
		else
		{
			shareIntent.putExtra(Intent.EXTRA_TEXT, text);
		}
		
		this.html = html;
	}
	
	public void SetCcRecipients(String[] recipients)
	{
		int i = 0;
		int counter = recipients.length;
		while (i < counter)
		{
			String recipient = recipients[i];
			
			logDebug("SetCcRecipients(" + recipient + ")");
			
			i++;
		}

		shareIntent.putExtra(Intent.EXTRA_CC, recipients);
	}
	
	public void SetSubject(String subject)
	{
		logDebug("SetSubject(" + subject + ")");
		
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
	}
	
	public void SetToRecipients(String[] recipients)
	{
		int i = 0;
		int counter = recipients.length;
		while (i < counter)
		{
			String recipient = recipients[i];
			
			logDebug("SetToRecipients(" + recipient + ")");
			
			i++;
		}

		shareIntent.putExtra(Intent.EXTRA_EMAIL, recipients);
	}

	public void Share(String title)
	{		
		logDebug("Share(" + title + ")");

		ArrayList<Uri> dataFiles = new ArrayList<Uri>();
		
		String theOverallMIMEtype = null;
		if(!items.isEmpty()){
			for (int i = 0; i < items.size(); i++){
				ShareParams item = items.get(i);
				String fileAbsPath = item.path;
				logDebug("Process file - " + fileAbsPath);

				File f = new File(fileAbsPath);            
				// Missing files are skipped without notice and do not affect the MIME type.
				if(f.exists()){
					String currentMIMEtype = item.type;
					logDebug("Read Type = "+item.type);
					if (theOverallMIMEtype != null){
						if (!theOverallMIMEtype.equals(currentMIMEtype)){
							/* the types differ */
							String categoryMIMEtype = getMIMEcategory(theOverallMIMEtype);
							if (categoryMIMEtype.equals(getMIMEcategory(currentMIMEtype))){
								/* same category: use the category wildcard */
								currentMIMEtype = categoryMIMEtype;
							}else{
								/* different categories: fall back to a mixed type */
								currentMIMEtype = "multipart/mixed";
							}
						}else{
							currentMIMEtype = theOverallMIMEtype;
						}
					}
					// The type is recorded before the copy, so a file that fails to copy still
					// shapes it.
					theOverallMIMEtype = currentMIMEtype;

					logDebug("theOverallMIMEtype = "+theOverallMIMEtype);
					
					File iTitledFile = null;
		            try {
		            	FileInputStream finput = null;
		            	FileOutputStream foutput = null;
		            	File baseDirectory = null;
		                baseDirectory = GetCachePath();
		                // The copy uses the given name so the receiving app sees that name. A file
		                // of the same name already in the cache directory is overwritten.
		                iTitledFile = new File(baseDirectory, item.name);
		                
		                finput = new FileInputStream(new File(item.path));
		            	foutput = new FileOutputStream(iTitledFile);
		            	
		            	// Copies in 8 KB chunks until read reports the end of the stream.
		            	byte[] buffer = new byte[8192];
		            	int read;
		            	while ((read = finput.read(buffer)) > 0) {
		            		foutput.write(buffer, 0, read);
		            	}
		            	
		            	finput.close();
		            	foutput.close();
		            	
		            } catch (IOException e){
		                logDebug("Error writing " + item.path);
		                // A file that could not be copied is not attached.
		                continue;
		            } 
		            logDebug(iTitledFile.getAbsolutePath());
		            Uri fileUri = Uri.fromFile(iTitledFile);        
		            dataFiles.add(fileUri);				
				}
        	}
        }

		if (dataFiles.size() > 0)
		{            
			// A single file goes in as one Uri; several need the list form of EXTRA_STREAM.
			if (dataFiles.size() == 1)
			{
				logDebug((dataFiles.get(0)).toString());
				shareIntent.putExtra(Intent.EXTRA_STREAM, dataFiles.get(0));
			}
			else
			{
				shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, dataFiles);
			}
			
			logDebug("Mime - " + theOverallMIMEtype);
			shareIntent.setType(theOverallMIMEtype);
		}
		else if (html)
		{
			logDebug("Mime - text/html");
			shareIntent.setType("text/html");
		}
		else
		{
			logDebug("Mime - text/plain");
			shareIntent.setType("text/plain");
		}
		
		logDebug("AndroidUtils.GetMainActivityContext().startActivity(shareIntent, " + title + ")");

		// The chooser lets the user pick a target app every time, with title as its heading.
		AndroidUtils.getActivityContext().startActivity(Intent.createChooser(shareIntent, title));
	}
}
