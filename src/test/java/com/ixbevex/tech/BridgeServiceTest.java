/*
 * Calls AndroidUtils, AndroidDeviceInfo, AndroidSoundPlayer, MusicPlayer and PatchSSLClient the
 * way the engine does, against the Robolectric application. Each test then checks the results
 * through Robolectric shadows or returned values. Sound and music tests write small WAV files with
 * wav. musicFor registers each song's 5000 ms duration with ShadowMediaPlayer before MusicPlayer
 * opens it, because Robolectric's media player only plays media registered that way. Music state
 * is compared as PlaybackState ordinals after the main looper idles, which lets the posted prepare
 * and seek steps finish.
 */
package com.ixbevex.tech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.SSLSocket;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpProtocolParams;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.util.DataSource;

import unnamed.PlaybackState;
import unnamed.SafeHostnameVerifier;
import unnamed.TlsSocketFactory;

/** AndroidUtils, device info, sound, music and the TLS client as the engine calls them. */
@RunWith(RobolectricTestRunner.class)
public class BridgeServiceTest {
	/**
	 * The Robolectric application, taken before each test.
	 */
	Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
	}

	/** A tiny WAV file: header and four silent 8-bit samples. */
	static File wav(String name) throws Exception {
		// The bytes are encoded as ISO-8859-1 so that each char becomes exactly one byte.
		File file = File.createTempFile(name, ".wav");
		byte[] data = "RIFF\50\0\0\0WAVEfmt \20\0\0\0\1\0\1\0\100\37\0\0\100\37\0\0\1\0\10\0data\4\0\0\0\200\200\200\200"
				.getBytes("ISO-8859-1");
		FileOutputStream out = new FileOutputStream(file);
		out.write(data);
		out.close();
		return file;
	}

	@Test
	public void utilsClientsCarryBuiltUserAgent() {
		// Both clients must carry the user agent stored under "user_agent". A second request for
		// the plain client returns the same instance. The https scheme of the secure client must
		// use a SafeHostnameVerifier.
		HttpClient plain = AndroidUtils.GetGlobalHttpClient(false);
		HttpClient secure = AndroidUtils.GetGlobalHttpClient(true);
		String agent = AndroidUtils.getPreferences().getString("user_agent", null);
		assertTrue(agent, agent.startsWith("com.ixbevex.street/1.0 ("));
		assertEquals(agent, HttpProtocolParams.getUserAgent(plain.getParams()));
		assertEquals(agent, HttpProtocolParams.getUserAgent(secure.getParams()));
		assertSame(plain, AndroidUtils.GetGlobalHttpClient(false));
		SSLSocketFactory https = (SSLSocketFactory) secure.getConnectionManager().getSchemeRegistry()
				.getScheme("https").getSocketFactory();
		assertTrue(https.getHostnameVerifier() instanceof SafeHostnameVerifier);
	}

	@Test
	public void utilsKeepStateConnectivityAndRunnables() {
		// install_date must be stored in the shape yyyy-MM-dd HH:mm:ss.
		assertTrue(AndroidUtils.getPreferences().getString("install_date", "")
				.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertEquals("1.0", AndroidUtils.GetPackageVersionName());
		assertEquals(1, AndroidUtils.GetPackageVersionCode());
		// With an active connected Wi-Fi network, the device counts as online and on Wi-Fi but not
		// on WWAN.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
						true, NetworkInfo.State.CONNECTED));
		assertTrue(AndroidUtils.IsOnline());
		assertTrue(AndroidUtils.IsConnectedViaWifi());
		assertFalse(AndroidUtils.IsConnectedViaWWAN());

		final List<String> got = new ArrayList<String>();
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				got.add(intent.getAction());
			}
		}, new IntentFilter("bridge.test"));
		// LocalBroadcastManager hands broadcasts to receivers through the main looper, so the
		// receiver sees nothing until the looper idles.
		AndroidUtils.BroadcastLocal(new Intent("bridge.test"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("bridge.test"), got);

		// boostThreadPriority(0) raises the calling thread to priority 9; the test then restores
		// normal priority so later code on this thread is not affected.
		AndroidUtils.boostThreadPriority(0);
		assertEquals(9, Thread.currentThread().getPriority());
		Thread.currentThread().setPriority(Thread.NORM_PRIORITY);
	}

	@Test
	public void deviceInfoHoldsPairsAndSameXludid() {
		// The info comes back as one flat key, value, key, value array, so each value is read at
		// the index after its key. XLUDID must be 36 characters long and unchanged on a second
		// call.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		List<String> info = Arrays.asList(AndroidDeviceInfo.GetDeviceInfo());
		String xludid = info.get(info.indexOf("XLUDID") + 1);
		assertEquals(36, xludid.length());
		assertEquals("com.ixbevex.street", info.get(info.indexOf("PackageName") + 1));
		assertEquals("1.0", info.get(info.indexOf("VersionName") + 1));
		List<String> again = Arrays.asList(AndroidDeviceInfo.GetDeviceInfo());
		assertEquals(xludid, again.get(again.indexOf("XLUDID") + 1));
	}

	@Test
	public void soundsLoadPlayAndGo() throws Exception {
		// A name whose asset is missing stays unbound, and playSound returns 0 for it; a loaded
		// sound returns a non-zero voice id.
		File horn = wav("horn");
		AndroidSoundPlayer player = new AndroidSoundPlayer(app);
		player.addSoundFromFile(horn.getPath(), "horn");
		player.addSoundFromAssets("missing.ogg", "none");
		int voice = player.playSound("horn", 0.5f, 2);
		assertTrue(voice != 0);
		assertEquals(0, player.playSound("none", 1f, 0));
		// a WAV in the assets, stored uncompressed as aapt stores sounds, so that it opens as a descriptor
		byte[] engine = Files.readAllBytes(wav("engine").toPath());
		// For a STORED entry, ZipOutputStream needs the size and CRC before putNextEntry.
		// addAssetPath is reached by reflection and adds the zip to the app's assets, so
		// sfx/engine.wav can be found there.
		File apk = File.createTempFile("assets", ".apk");
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
		ZipEntry entry = new ZipEntry("assets/sfx/engine.wav");
		entry.setMethod(ZipEntry.STORED);
		entry.setSize(engine.length);
		CRC32 crc = new CRC32();
		crc.update(engine);
		entry.setCrc(crc.getValue());
		zip.putNextEntry(entry);
		zip.write(engine);
		zip.close();
		AssetManager.class.getMethod("addAssetPath", String.class).invoke(app.getAssets(), apk.getPath());
		player.addSoundFromAssets("sfx/engine.wav", "engine");
		assertTrue(player.playSound("engine", 0.6f, -1) != 0);
		// mSoundPool is private and is read by reflection. Its shadow must show one playback of
		// the horn file, with the volume (0.5) and loop count (2) that were passed to playSound.
		Field pool = AndroidSoundPlayer.class.getDeclaredField("mSoundPool");
		pool.setAccessible(true);
		List<ShadowSoundPool.Playback> played = shadowOf((SoundPool) pool.get(player)).getPathPlaybacks(horn.getPath());
		assertEquals(1, played.size());
		assertEquals(0.5f, played.get(0).leftVolume, 0f);
		assertEquals(2, played.get(0).loop);
		// After removeSound, or after clear, the name no longer plays, and playSound returns 0.
		player.stopSound(voice);
		player.removeSound("horn");
		assertEquals(0, player.playSound("horn", 1f, 0));
		player.addSoundFromFile(horn.getPath(), "horn");
		player.clear();
		assertEquals(0, player.playSound("horn", 1f, 0));
	}

	/** A music player whose media, a 5 s song, Robolectric's player knows. */
	private MusicPlayer musicFor(String song) {
		// The duration must be registered before the player opens the song, and createResources
		// must run before loadSong.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song), new ShadowMediaPlayer.MediaInfo(5000, 0));
		MusicPlayer music = new MusicPlayer(app);
		music.createResources();
		return music;
	}

	@Test
	public void musicPlaysPausesSeeksAndStops() throws Exception {
		String song = wav("song").getPath();
		MusicPlayer music = musicFor(song);
		// With true, the song stays PREPARING until the looper idles and then plays. The seek to
		// 1200 while paused also needs an idle before getPosition reports it.
		music.loadSong(song, true);
		assertEquals(PlaybackState.PREPARING.ordinal(), music.getState());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(PlaybackState.PLAYING.ordinal(), music.getState());
		assertEquals(5000, music.getDuration());
		music.setVolume(0.3f);
		assertEquals(0.3f, music.getVolume(), 0f);
		music.setLooping(true);
		music.pause();
		assertEquals(PlaybackState.PAUSED.ordinal(), music.getState());
		music.setPosition(1200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1200, music.getPosition());
		music.stop();
		assertEquals(PlaybackState.STOPPED.ordinal(), music.getState());
		music.start();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(PlaybackState.PLAYING.ordinal(), music.getState());
		// Releasing drops the state to 0, and checkBGM then reports false.
		music.releaseResources();
		assertEquals(0, music.getState());
		assertFalse(MusicPlayer.checkBGM(app));
	}

	@Test
	public void musicResumesWhereItWasAfterRelease() throws Exception {
		String song = wav("song").getPath();
		MusicPlayer music = musicFor(song);
		// Loaded with false, the song stays paused. After a release and createResources it must
		// come back PAUSED at the same 2000 ms position.
		music.loadSong(song, false);
		shadowOf(Looper.getMainLooper()).idle();
		music.setPosition(2000);
		shadowOf(Looper.getMainLooper()).idle();
		music.releaseResources();
		music.createResources();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(PlaybackState.PAUSED.ordinal(), music.getState());
		assertEquals(2000, music.getPosition());

		// stopped, released and recreated: start prepares the song again and plays it
		music.stop();
		music.releaseResources();
		music.createResources();
		music.start();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(PlaybackState.PLAYING.ordinal(), music.getState());
	}

	@Test
	public void tlsClientUsesTlsSocketFactory() throws Exception {
		// sslClient keeps the base client's params instance and puts a TlsSocketFactory on https.
		// That factory's createSocket with no arguments must give an SSLSocket.
		DefaultHttpClient base = new DefaultHttpClient();
		HttpClient client = PatchSSLClient.sslClient(base);
		assertSame(base.getParams(), client.getParams());
		SocketFactory factory = client.getConnectionManager().getSchemeRegistry().getScheme("https").getSocketFactory();
		assertTrue(factory instanceof TlsSocketFactory);
		Socket socket = ((TlsSocketFactory) factory).createSocket();
		assertTrue(socket instanceof SSLSocket);
		socket.close();
	}
}
