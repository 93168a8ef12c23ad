/*
 * Plays a video in its own activity and tells native code when playback is over. queueStart builds
 * the launch intent on the caller's UI thread. The intent carries the video URI string, the
 * fullscreen choice and an optional delegate. onCreate reads those extras, builds a centered
 * layout holding a VideoView with media controls, and starts playback. Reaching the end and
 * pressing Back take the same exit: invoke the delegate if one came with the intent, then finish.
 */
package com.ixbevex.tech;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.MediaController;
import android.widget.VideoView;

public class VideoActivity
	extends Activity
	implements MediaPlayer.OnCompletionListener {

	// Private members
    
	private VideoView videoView;
    private MediaController mediaController;
    
    private NativeDelegate finishedDelegate;

    // Methods
    
    public static void queueStart (final Activity activity, final String videoName, final boolean fullscreen, final NativeDelegate finishedDelegate) {
    	// A null activity makes this a no-op. The start is posted to the activity's UI thread, so
    	// any thread may call this, and it returns before the new activity opens.
    	if (activity != null) {
        	new StringBuilder("queueStart called for Activity ").append(activity).append(" to play ").append(videoName).append(" with fullscreen=").append(fullscreen);
    		 
    		activity.runOnUiThread(new Runnable() {
	    	     public void run() {
	    	    	 Intent intent = new Intent();
		    	     // The class is named within the caller's own package, so the launching app
		    	     // must be the one that declares this activity.
		    	     intent.setClassName(activity.getPackageName(), "com.ixbevex.tech.VideoActivity");
		   	       intent.putExtra("VideoName", videoName);
		   	       intent.putExtra("Fullscreen", fullscreen);
		   	       // Without a delegate the extra is left out, and onCreate then reads null, so
		   	       // ending playback only finishes the activity.
		   	       if (finishedDelegate != null) {
		   	    	   intent.putExtra("FinishedDelegate", finishedDelegate);	
		   	       }
	    		 activity.startActivity(intent);
	    	     }
    		});
    		
    	}
    }
    
    @Override
    public void onBackPressed() {
    	// Back stops playback early but still counts as finished for the delegate, just as
    	// onCompletion does.
    	if (finishedDelegate != null) {
    		finishedDelegate.invoke();
    	}
    	
    	finish();
    }
    
    @Override
    public void onCompletion(MediaPlayer mp) {
    	if (finishedDelegate != null) {
    		finishedDelegate.invoke();
    	}
    	
    	finish();
    }
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
        // With no extras there is no video to play, so the else branch only runs super.onCreate
        // and finishes.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
        	super.onCreate(savedInstanceState);
	        // This has to come before setContentView, which a window feature request requires.
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        
	        boolean fullscreen = extras.getBoolean("Fullscreen", false);
	        
			if (fullscreen) {
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
			} else {
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
			
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
	
			LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT);
			layout.setGravity(Gravity.CENTER);
			
			// Create a VideoView object
			mediaController = new MediaController(this);
			videoView = new VideoView(this);
			videoView.setMediaController(mediaController);
			videoView.setOnCompletionListener(this);
			
			layout.addView(videoView);
			setContentView(layout, params);
			
			// This is the delegate read back from the serializable extra, or null when queueStart
			// was given none.
			finishedDelegate = (NativeDelegate) extras.getSerializable("FinishedDelegate");
			 
	        // Video view and container code
			String videoFile = extras.getString("VideoName");
	        Uri video = Uri.parse(videoFile);
	        // Use a video view on the video file we selected above
	        videoView.setVideoURI(video);
	        videoView.requestFocus();
	        videoView.start();
        } else {
        	super.onCreate(savedInstanceState);
	        finish();
        }
    }
}
