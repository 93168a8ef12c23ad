package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The XLUDID: a random id made on the first request and kept in the preferences, so it stays the
 * same for this install. A provider must be built first to give the context.
 */
public final class UniqueIdProvider {
    private static Context context;
    private static String uniqueId;

    public UniqueIdProvider(Context context) {
        UniqueIdProvider.context = context;
    }

    public static synchronized String getUniqueId() {
        if (uniqueId == null) {
            SharedPreferences prefs = context.getSharedPreferences("xludid", Context.MODE_PRIVATE);
            uniqueId = prefs.getString("XLUDID", null);
            if (uniqueId == null) {
                uniqueId = UUID.randomUUID().toString();
                prefs.edit().putString("XLUDID", uniqueId).commit();
            }
        }
        return uniqueId;
    }
}
