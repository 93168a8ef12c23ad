/*
 * Drives push traffic the way the device would deliver it: a broadcast reaches the push receiver,
 * the receiver starts the app's push service, and the test runs that service by hand. Each test
 * then checks what reached the engine through the GameEngineLines rule's recorded text, or which
 * notification was posted. Registration uses the registrar's locally made token, and
 * unregistration has to report that same token. A message goes to the engine only while the game
 * activity is resumed; otherwise it becomes a notification. Local messages are scheduled as
 * alarms, and firing them must deliver only the messages that were not cancelled.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.google.android.gcm.GCMRegistrar;
import com.ixbevex.street.GCMIntentService;
import com.ixbevex.street.GameEngineLines;
import com.ixbevex.street.StreetGameActivity;
import com.ixbevex.tech.AndroidLocalMessage;
import com.ixbevex.tech.GCMIntentServiceGameBase;
import com.ixbevex.tech.app.MainApplication;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/**
 * Push registration, push messages and local messages, each through the push receiver and the
 * app's push service to the engine stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicePushTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A JUnit rule, so each test gets its own engine recorder; the assertions search its text for
     * native call strings.
     */
    @Rule
    public GameEngineLines engine = new GameEngineLines();

    /** The intent the push receiver handed to the push service, or null. */
    private Intent nextPushServiceIntent() {
        // Broadcasts are delivered on the main looper, so it must idle before the receiver has
        // started the service; the started-service queue is consumed one intent per call.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedService();
    }

    private void runPushService(Intent intent) {
        assertEquals(GCMIntentService.class.getName(), intent.getComponent().getClassName());
        // The service is created and onHandleIntent is called directly, so the work runs on the
        // test thread and finishes before the assertions, without IntentService's worker thread.
        Robolectric.buildService(GCMIntentService.class, intent).create().get().onHandleIntent(intent);
    }

    private Intent push(String title, String message, String data) {
        // Setting the package keeps the broadcast within this app, so its own push receiver gets
        // it.
        return new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("title", title).putExtra("message", message).putExtra("data", data);
    }

    @Test
    public void registrationAndUnregistrationReachEngine() {
        // Before RegisterGCM runs, a package named com.google.android.gsf is installed in the
        // shadow package manager.
        PackageInfo gsf = new PackageInfo();
        gsf.packageName = "com.google.android.gsf";
        gsf.applicationInfo = new ApplicationInfo();
        gsf.applicationInfo.packageName = gsf.packageName;
        shadowOf(app.getPackageManager()).installPackage(gsf);
        GCMIntentServiceGameBase.RegisterGCM(app, MainApplication.gcmSenderId, StreetGameActivity.class);
        // The registrar answers with a broadcast; idling delivers it, and the push service stores
        // the token and tells the engine.
        runPushService(nextPushServiceIntent());

        // The token is read back from the registrar's preferences; an empty string would mean
        // nothing was stored.
        String token = GCMRegistrar.getRegistrationId(app);
        assertNotEquals("", token);
        assertTrue(engine.text().contains("NativeRegisterDevice(\"" + token + "\")"));

        // The push server's unregistration reaches the engine with the old token
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION").setPackage(app.getPackageName())
                .putExtra("unregistered", app.getPackageName()));
        runPushService(nextPushServiceIntent());
        // After unregistration the stored id is empty again, but the engine is still given the old
        // token captured above.
        assertEquals("", GCMRegistrar.getRegistrationId(app));
        assertTrue(engine.text().contains("NativeUnregisterDevice(\"" + token + "\")"));
    }

    @Test
    public void foregroundMessageReachesEngine() {
        // The activity stays resumed, so the message counts as foreground, and the engine call
        // ends with false.
        Robolectric.buildActivity(StreetGameActivity.class).setup();
        app.sendBroadcast(push("Race", "Join now", "cup=3"));
        runPushService(nextPushServiceIntent());

        assertTrue(engine.text().contains("NativeAPPOnMessage(\"Race\", \"Join now\", \"cup=3\", false)"));
    }

    @Test
    public void backgroundMessageBecomesNotificationReopeningGame() {
        // Pausing the activity makes the same message take the background path instead.
        Robolectric.buildActivity(StreetGameActivity.class).setup().pause();
        app.sendBroadcast(push("Race", "Join now", "cup=3"));
        runPushService(nextPushServiceIntent());

        List<Notification> posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        // The newest notification is checked, and the intent it will launch is read from its
        // PendingIntent.
        Intent reopen = shadowOf(posted.get(posted.size() - 1).contentIntent).getSavedIntent();
        assertEquals(StreetGameActivity.class.getName(), reopen.getComponent().getClassName());
        // The data string percent-encodes each field, for example "Join now" becomes Join%20now
        // and "cup=3" becomes cup%3D3.
        assertEquals("http://notification?message=Join%20now&title=Race&data=cup%3D3", reopen.getDataString());
        assertFalse(engine.text().contains("NativeAPPOnMessage"));
    }

    @Test
    public void scheduledLocalMessageFiresThroughReceiverUnlessCancelled() {
        // scheduleMessage returns the id that cancelMessage takes.
        int cancelled = AndroidLocalMessage.scheduleMessage("Fuel", "Tank full", "f", 60);
        AndroidLocalMessage.scheduleMessage("Cup", "Race starts", "c", 60);
        AndroidLocalMessage.cancelMessage(cancelled);
        fireAlarms();
        Intent delivered = nextPushServiceIntent();
        assertEquals(GCMIntentService.class.getName(), delivered.getComponent().getClassName());
        assertEquals("Race starts", delivered.getStringExtra("message"));
        // The receiver marks an alarm-fired message with local set to the string "true".
        assertEquals("true", delivered.getStringExtra("local"));
        // A second null read shows the cancelled Fuel message was never delivered.
        assertNull(nextPushServiceIntent());

        AndroidLocalMessage.scheduleMessage("Cup", "Race starts", "c", 60);
        // cancelAllMessages must remove the alarm scheduled just above, so firing alarms starts no
        // service.
        AndroidLocalMessage.cancelAllMessages();
        fireAlarms();
        assertNull(nextPushServiceIntent());
    }

    private void fireAlarms() {
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        // Every alarm the shadow still holds is fired, so a cancelled message shows up only if its
        // alarm was left scheduled.
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            alarms.fireAlarm(alarm);
        }
    }
}
