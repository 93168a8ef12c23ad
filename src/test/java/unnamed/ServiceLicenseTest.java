/*
 * Checks that a licence check started by the engine's local broadcasts hands its result to a
 * NativeDelegate. Before each test, the first broadcast registers the delegate and the session
 * clock is read. Each test then sends the second broadcast and advances Robolectric's main looper
 * until the delegate has recorded a result code and timestamp. One test binds the app's own
 * licence server for real. The other binds a service that never answers and times the fallback
 * result.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Looper;

import com.ixbevex.tech.AndroidUtils;
import com.ixbevex.tech.NativeDelegate;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The engine's two local broadcasts start a licence check; its result reaches the delegate.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceLicenseTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private long stamp;
    /**
     * The test thread polls this list while the delegate may add to it from another thread, so
     * access is synchronized.
     */
    private final List<long[]> results = Collections.synchronizedList(new ArrayList<long[]>());
    private final NativeDelegate delegate = new NativeDelegate(0) {
        @Override
        public void onLicenseResult(int code, String signedData, String signature, long timestamp) {
            // Only the code and timestamp are kept; signedData and signature are not checked by
            // these tests.
            results.add(new long[] { code, timestamp });
        }
    };

    @Before
    public void startCheck() {
        AndroidUtils.setActivityContext(null);
        // Robolectric refuses implicit service intents, which Android resolves for this app's
        // target SDK (19): this context resolves them within the app, where the licence server
        // stand-in is declared.
        AndroidUtils.init(new ContextWrapper(app) {
            @Override
            public boolean bindService(Intent service, ServiceConnection connection, int flags) {
                // The copy constructor leaves the caller's intent unchanged while the copy gets
                // this app's package.
                return super.bindService(new Intent(service).setPackage(getPackageName()), connection, flags);
            }
        });
        AndroidUtils.BroadcastLocal(new Intent("rjEkt4WF6R9TS9DrwTqe").putExtra("Y5xNuWnU3OmeH5vOKV9i", delegate));
        stamp = SessionClock.now();
    }

    @After
    public void unbindRealServices() {
        // Cleared after each test so the timeout test keeps Robolectric's default bindings, where
        // the service registered through the shadow application answers the bind.
        System.clearProperty("robolectric.bindRealServices");
    }

    @Test
    public void licenceServerRefusalReachesDelegate() throws InterruptedException {
        System.setProperty("robolectric.bindRealServices", "true");
        AndroidUtils.BroadcastLocal(new Intent("7cPtCOasiSAYMshuQBgf"));
        // With a real binding the answer need not come through the main looper alone, so this
        // polls up to 500 times with 10 ms sleeps, about five seconds.
        for (int i = 0; i < 500 && results.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(1, results.get(0)[0]);
        assertEquals(stamp, results.get(0)[1]);

        // Advancing ten more seconds fires any timeout still pending; the loop then proves no
        // later result with another code was added after the refusal.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        for (long[] result : results) {
            assertEquals(1, result[0]);
        }
    }

    @Test
    public void unansweredCheckTimesOutAfterTenSeconds() {
        // The licensing intent, resolved within the app, binds this service, whose checkLicense
        // never calls its listener.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.licensing.ILicensingService").setPackage(app.getPackageName()),
                new ComponentName("com.android.vending", "LicensingService"), new LicensingStub() {
                    @Override
                    public void checkLicense(long nonce, String packageName, LicenseResultStub listener) {
                    }
                });
        AndroidUtils.BroadcastLocal(new Intent("7cPtCOasiSAYMshuQBgf"));
        // Nine seconds without an answer give no result yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertTrue(results.isEmpty());

        // One more second brings 0x4001, so the timeout falls after 9 and by 10 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0x4001, results.get(0)[0]);
        assertEquals(stamp, results.get(0)[1]);
    }
}
