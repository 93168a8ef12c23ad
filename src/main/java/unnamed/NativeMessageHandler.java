/*
 * Passes the result of a keyboard edit to native code. A cancelled edit is reported as code 5 with
 * no data; any other edit is code 0 with its text as UTF-8 bytes.
 */
package unnamed;

import com.ixbevex.tech.app.MainActivity;
import com.ixbevex.tech.app.NDKwrapper;

public final class NativeMessageHandler extends KeyboardInputListener {
    final MainActivity activity;

    public NativeMessageHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onMessage(KeyboardEditResult data) {
        try {
            if (data.cancelled) {
                NDKwrapper.NativeAPPjavaResponse(5, null);
            } else {
                NDKwrapper.NativeAPPjavaResponse(0, data.text.getBytes("UTF-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
