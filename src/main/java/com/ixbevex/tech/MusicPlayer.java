/*
 * Wraps one Android MediaPlayer for background music. It keeps the state the caller asked for
 * (mRequestedState) apart from the state the player has reached (mCurrentState). Loading a song
 * resets the player and prepares it asynchronously. onPrepared then applies the volume, reads the
 * duration, and starts, pauses or stops as requested, restoring the saved position.
 * releaseResources saves the position and frees the player; createResources builds a new one and
 * re-prepares the last song if it was playing or paused. Every state change happens under
 * mMediaPlayerLock, so callbacks and caller threads see matching states.
 */
package com.ixbevex.tech;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import unnamed.PlaybackState;

public class MusicPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

	private static final String LOG_TAG = MusicPlayer.class.getSimpleName();
    
	// our media player
    private Application mApplication = null;
    /**
     * Callers see this through getState as an ordinal; NONE means no data source is prepared.
     */
    private PlaybackState mCurrentState = PlaybackState.NONE;
    /**
     * Tells onPrepared what to do once preparation finishes; loadSong, start, pause and stop set
     * it.
     */
    private PlaybackState mRequestedState = PlaybackState.STOPPED;
    private Object mMediaPlayerLock = new Object();
    private MediaPlayer mMediaPlayer = null;
    private String mSongName = null;
    private float mVolume = 1f;
    /**
     * Last known playback position in milliseconds, kept across releaseResources so a recreated
     * player can seek back to it.
     */
    private int mPosition = 0;
    /**
     * Set in onPrepared and holds the duration of the most recently prepared song.
     */
    private int mDuration = 0;
	
	public MusicPlayer(Application application) {
		mApplication = application;
		mMediaPlayer = null;
        mCurrentState = PlaybackState.NONE;
        mRequestedState = PlaybackState.STOPPED;
        mSongName = null;
        mVolume = 1f;
        mPosition = 0;
        mDuration = 0;
	}
	
	/**
	 * Reports whether any music is playing through the audio manager, regardless of this player.
	 */
	public static boolean checkBGM(Context context){
		AudioManager manager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		return manager.isMusicActive();
	}
	
    private void prepareSong(String songName) {

    	synchronized (mMediaPlayerLock) {
            // Without a player or a song name nothing happens. A failure during setup is swallowed
            // and leaves the state at NONE, so onPrepared never runs.
            if(this.checkPlayer() && songName != null)
            {
    			String LOG_MESSAGE = "song to play is: " + songName;
            	try
            	{
            		mSongName = songName;
                    // We need to setDataSource() to a different song
                    // So reset the player and then prepare() the different song
            		mMediaPlayer.reset();
            		mCurrentState = PlaybackState.NONE;
            		mMediaPlayer.setDataSource(mApplication, Uri.parse(mSongName));
            		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            		mMediaPlayer.prepareAsync();
            		mCurrentState = PlaybackState.PREPARING;
            	}
            	catch (Exception e) {
        			String LOG_MESSAGE_ = "prepareSong got exception: " + e.getMessage()+e;
        		}
            }
        }
    }
    
    public boolean checkPlayer() {
        return (mMediaPlayer != null);
    }
    
    public void createResources() {

    	synchronized (mMediaPlayerLock) {
	    	// A player is created only when none exists, so repeated calls keep the current one.
	    	if (mMediaPlayer == null)
	    	{			
	    		mMediaPlayer = new MediaPlayer();
				mMediaPlayer.setOnCompletionListener(this);
				mMediaPlayer.setOnPreparedListener(this);
				
				
				try {
					mMediaPlayer.reset();
					
					// The last song is re-prepared only if playback was requested. After a stop
					// the new player stays idle until start or loadSong.
					if (mSongName != null && (mRequestedState == PlaybackState.PLAYING || mRequestedState == PlaybackState.PAUSED))
					{
						prepareSong(mSongName);
						// While preparing, this only stores the volume; onPrepared applies it.
						setVolume(mVolume);
					}
				} catch (Exception e) {}
				
	    	}
        }
    }
    
    public int getDuration() {
    	
    	// note: we use a lock to ensure that the mCurrentState and the native, android player object match in their true states :
    	
    	synchronized (mMediaPlayerLock)
        {
	    	if (this.checkPlayer())
	    	{
	    		// Returns the value captured in onPrepared, which still belongs to the previous
	    		// song while a new one is preparing.
	    		return mDuration;
	    	}
	    	else
	    	{
	    		return 0;
	    	}
        }
    }
    
    public int getPosition() {
    	
    	// note: we use a lock to ensure that the mCurrentState and the native, android player object match in their true states :
    	
    	synchronized (mMediaPlayerLock)
        {
	    	// Returns -1 when no position can be read yet; if reading fails, the last cached
	    	// position is returned.
	    	if (this.checkPlayer() && mCurrentState != PlaybackState.NONE && mCurrentState != PlaybackState.PREPARING)
	    	{
	    		try {
	    			mPosition = mMediaPlayer.getCurrentPosition();
				} catch (Exception e) {
					String LOG_MESSAGE = "getCurrentPosition got exception: " + e.getMessage()+e;
				}
	    		
	    		return mPosition;
	    	}
	    	else
	    	{
	    		return -1;
	    	}
        }
    }
    
    public int getState() {

    	// note: we use a lock to ensure that the mCurrentState and the native, android player object match in their true states :
    	
    	synchronized (mMediaPlayerLock)
        {
            if (this.checkPlayer())
            {
            	// Callers get the enum's ordinal, so reordering PlaybackState changes the numbers
            	// they receive; without a player 0 is returned.
            	return mCurrentState.ordinal();
            }
            else
            {
            	return 0;
            }
        }
    }
    
    public float getVolume() {
    	
        return mVolume;
    }
    
    public void loadSong(String songName, boolean autoStart) {
        
    	synchronized (mMediaPlayerLock)
        {
    		// Clearing the saved position means a newly loaded song starts from its beginning.
    		mPosition = 0;
			prepareSong(songName);
			if (autoStart)
			{
				// Setting the request after prepareSong still works, because onPrepared needs this
				// same lock and cannot run before the request is set.
				mRequestedState = PlaybackState.PLAYING;
			}
			else
			{
				mRequestedState = PlaybackState.PAUSED;
			}
        }
    }

	@Override
	public void onCompletion(MediaPlayer player) {

		synchronized (mMediaPlayerLock)
        {
	        // Ignores callbacks from a player that has since been released or replaced.
	        if(player == mMediaPlayer && mMediaPlayer != null)
	        {
	        	try
	        	{
	        		// The player ends in STOPPED, so a later start prepares the song again.
	        		mMediaPlayer.stop();
	        		mPosition = 0;
	        		mCurrentState = PlaybackState.STOPPED;
	        	}
	        	catch (Exception e) {
	    			String LOG_MESSAGE = "onCompletion got exception: " + e.getMessage()+e;
	    		}
	        }
        }
	}

	@Override
	public void onPrepared(MediaPlayer player) {
		synchronized (mMediaPlayerLock)
        {
	        if(player == mMediaPlayer && mMediaPlayer != null)
	        {
	        	try {
	        		mMediaPlayer.setVolume(mVolume, mVolume);
				} catch (Exception e) {
					String LOG_MESSAGE = "setVolume got exception: " + e.getMessage()+e;
				}
	        	       	
	        	try {
	        		mDuration = mMediaPlayer.getDuration();
				} catch (Exception e) {
					String LOG_MESSAGE = "setVolume got exception: " + e.getMessage()+e;
				}
	        	
	        	if (mRequestedState == PlaybackState.PLAYING)
	        	{
	        		String LOG_MESSAGE = "onPrepared : setting position to " + mPosition;
	        		// Seeks only to a saved position inside the song; e.g. with mPosition 30000
	        		// and mDuration 180000 playback resumes at 30 seconds, while 0 starts from the
	        		// beginning.
	        		if (mPosition > 0 && mPosition <= mDuration)
		        	{
		        		try {
							mMediaPlayer.seekTo(mPosition);
						} catch (Exception e) {
							String LOG_MESSAGE_ = "seekTo got exception: " + e.getMessage()+e;
						}
		        	}
	        		try {
	        			mMediaPlayer.start();
	        			mCurrentState = PlaybackState.PLAYING;
					} catch (Exception e) {
						String LOG_MESSAGE_ = "onPrepared got exception: " + e.getMessage()+e;
					}
	        	}
	        	else if(mRequestedState == PlaybackState.PAUSED)
	        	{
	        		String LOG_MESSAGE = "onPrepared : setting position to " + mPosition;
	        		// Unlike the playing case, a position equal to the duration is not restored
	        		// here.
	        		if (mPosition > 0 && mPosition < mDuration)
		        	{
		        		try {
							mMediaPlayer.seekTo(mPosition);
						} catch (Exception e) {
							String LOG_MESSAGE_ = "seekTo got exception: " + e.getMessage()+e;
						}
		        	}
	        		mCurrentState = PlaybackState.PAUSED;
	        	}
	        	else if (mRequestedState == PlaybackState.STOPPED)
	        	{
	        		mMediaPlayer.stop();
	        		mPosition = 0;
	        		mCurrentState = PlaybackState.STOPPED;
	        	}
	        }
        }
	}

	public void pause() {
		synchronized (mMediaPlayerLock)
        {
			if (this.checkPlayer())
			{
				mRequestedState = PlaybackState.PAUSED;
				// In other states only the request changes, so a song still preparing settles as
				// paused in onPrepared.
				if (mCurrentState == PlaybackState.PLAYING)
				{
					try {
						mMediaPlayer.pause();
						mCurrentState = PlaybackState.PAUSED;
					} catch (Exception e) {
						String LOG_MESSAGE = "pause got exception: " + e.getMessage()+e;
					}
				}
			}
        }
	}

	public void releaseResources() {
		
		synchronized (mMediaPlayerLock)
        {
	        if(this.checkPlayer())
	        {
	        	// From a prepared player the current position is saved for createResources to
	        	// restore, or 0 if reading it fails; in NONE or PREPARING the earlier value is
	        	// kept.
	        	if (mCurrentState != PlaybackState.NONE && mCurrentState != PlaybackState.PREPARING)
	        	{
	        		mPosition = 0;
	        		try {
	        			mPosition = mMediaPlayer.getCurrentPosition();
					} catch (Exception e) {
						String LOG_MESSAGE = "getCurrentPosition got exception: " + e.getMessage()+e;
					}
	        	}
	        	
	        	mMediaPlayer.release();
	        	mMediaPlayer = null;
	        	mCurrentState = PlaybackState.NONE;
	        }
        }
	}
	
	public void setLooping(boolean isLooping) {
    	
		synchronized (mMediaPlayerLock)
        {
			if (this.checkPlayer())
			{
				mMediaPlayer.setLooping(isLooping);
			}
        }
	}

	public void setPosition(int position) {
		synchronized (mMediaPlayerLock)
        {
			// Seeking happens only in PLAYING or PAUSED; in any other state the requested position
			// is dropped.
			if (this.checkPlayer() && (mCurrentState == PlaybackState.PLAYING || mCurrentState == PlaybackState.PAUSED))
			{
				try {
					mMediaPlayer.seekTo(position);
					mPosition = position;
				} catch (Exception e) {
					String LOG_MESSAGE = "seekTo got exception: " + e.getMessage()+e;
				}
			}
        }
	}
	
	public void setVolume(float volume) {
           
    	synchronized (mMediaPlayerLock)
        {
            if (this.checkPlayer())
            {
            	// The volume is stored even when it cannot be applied yet, and onPrepared applies
            	// it later; without a player it is discarded.
            	mVolume = volume;
            	if (mCurrentState != PlaybackState.NONE && mCurrentState != PlaybackState.PREPARING)
            	{
	                try {
	            		mMediaPlayer.setVolume(mVolume, mVolume);	            
	            	} catch (Exception e) {
	            		String LOG_MESSAGE = "setVolume got exception: " + e.getMessage()+e;
	            	}
            	}
            }
        }
    }

	public void start() {
		synchronized (mMediaPlayerLock)
        {
			if (this.checkPlayer())
			{
				mRequestedState = PlaybackState.PLAYING;
				// A paused player resumes directly. A stopped MediaPlayer, or one recreated after
				// releaseResources, must be prepared again before it can start, and onPrepared
				// starts it because the request is now PLAYING. In PREPARING only the request
				// changes.
				if (mCurrentState == PlaybackState.PAUSED)
				{
					try {
						mMediaPlayer.start();
						mCurrentState = PlaybackState.PLAYING;
					} catch (Exception e) {
						String LOG_MESSAGE = "start got exception: " + e.getMessage()+e;
					}
				}
				else if (mCurrentState == PlaybackState.STOPPED || mCurrentState == PlaybackState.NONE)
				{
					prepareSong(mSongName);
				}
			}
        }
	}

	public void stop() {
		synchronized (mMediaPlayerLock)
        {
	        if(this.checkPlayer())
	        {
	        	mRequestedState = PlaybackState.STOPPED;
	        	// A preparing player is not stopped here; onPrepared sees the STOPPED request and
	        	// stops it then.
	        	if (mCurrentState != PlaybackState.NONE && mCurrentState != PlaybackState.PREPARING)
	        	{
		        	try
		        	{
		        		mMediaPlayer.stop();
		        		mPosition = 0;
		        		mCurrentState = PlaybackState.STOPPED;
		        	}
		        	catch (Exception e) {
		    			String LOG_MESSAGE = "stop got exception: " + e.getMessage()+e;
		    		}
	        	}
	        }
        }
	}
		
}
