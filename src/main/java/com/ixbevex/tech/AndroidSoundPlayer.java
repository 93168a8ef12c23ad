/*
 * Maps caller-chosen names to sounds loaded into one SoundPool, which plays up to 16 streams on
 * the music stream. Sounds come from assets, file paths or raw resources, and can be played,
 * stopped and unloaded by name. Each access to the pool and to the name map is made under
 * mSoundPlayerLock. Each SoundData keeps the stream of its last playback, so playing a name again
 * stops the previous playback first.
 */
package com.ixbevex.tech;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import unnamed.SoundData;

public class AndroidSoundPlayer {

	private Object mSoundPlayerLock = new Object();
	private Context mContext = null;
	private SoundPool mSoundPool = null;
	private TreeMap<String, SoundData> mNameMap = null;
	
	public AndroidSoundPlayer(Context context) {
		mContext = context;
		// Up to 16 streams at once; the last argument is the sample-rate quality.
		mSoundPool = new SoundPool(16, AudioManager.STREAM_MUSIC , 0); 
		mNameMap = new TreeMap<String,SoundData>();
	}
	
	private SoundData getSoundData(String name) {
		SoundData data = null;
		
		synchronized(mSoundPlayerLock) {
			// playSound and removeSound call this while already holding the lock, which works
			// because Java monitors are reentrant.
			data = mNameMap.get(name);
		}
		
		return data;
	}
			
	public void addSoundFromAssets(String path, String name) {
		synchronized(mSoundPlayerLock) {
			try {
				AssetManager assetMgr = mContext.getAssets();
				AssetFileDescriptor audioDescriptor;
				audioDescriptor = assetMgr.openFd(path);
				// Priority 1. Any failure, such as a missing asset, is swallowed, and the name is
				// then not mapped.
				int soundId = mSoundPool.load(audioDescriptor, 1);			
				audioDescriptor.close();
				mNameMap.put(name, new SoundData(this, soundId));
			} catch (Exception e) {
			}			
		}
	}

	public void addSoundFromFile(String path, String name) {
		synchronized(mSoundPlayerLock) {
			int soundId = mSoundPool.load(path, 1);
			mNameMap.put(name, new SoundData(this, soundId));
		}		
	}

	public void addSoundFromRaw(String resource, String name) {
		synchronized (mSoundPlayerLock) {
			Resources res = mContext.getResources();		
			// getIdentifier returns 0 when no raw resource has this name.
			int resId = res.getIdentifier(resource, "raw", mContext.getPackageName());
			int soundId = mSoundPool.load(mContext, resId, 1);
			
			mNameMap.put(name, new SoundData(this, soundId));
		}		
	}
	
	public void clear() {
		Map.Entry<String,SoundData> e;

		synchronized(mSoundPlayerLock) {
			Iterator<Map.Entry<String, SoundData>> i = mNameMap.entrySet().iterator();

			// Unloads every mapped sound from the pool before the map is cleared.
			while (i.hasNext()) {
				e = i.next();
				int soundId = e.getValue().soundId;
				mSoundPool.unload(soundId);
			}
			
			mNameMap.clear();
		}
	}
	
	public int playSound(String name, float volume, int loops) {
		int voiceId = 0;
		
		synchronized(mSoundPlayerLock) {
			SoundData data = getSoundData(name);
			
			if(data!=null) {
				mSoundPool.stop(data.streamId);
				// Same volume on both channels, priority 0, the given loop count, and normal rate.
				// SoundPool returns 0 when it cannot play, and voiceId also stays 0 for unknown
				// names.
				data.streamId = mSoundPool.play(data.soundId, volume, volume, 0, loops, 1.0f);
				voiceId = data.streamId;	
			}
		}
		
		return voiceId;
	}
	
	public void removeSound(String name) {
		synchronized(mSoundPlayerLock) {
			SoundData data = getSoundData(name);
			
			if(data!=null) {
				mSoundPool.unload(data.soundId);
				mNameMap.remove(name);
			}
		}
	}

	public void stopSound(int voiceId) {
		synchronized(mSoundPlayerLock) {
			// 0 is skipped because it is the value playSound returns when nothing played.
			if(voiceId!=0) {
				mSoundPool.stop(voiceId);
			}
		}
	}
}
