/*
 * Saves SharedPreferences edits through apply when the platform has it, and through commit
 * otherwise. The apply method is looked up by reflection once, at class load.
 */
package unnamed;

import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class EditorCompat {
    private static final Method applyMethod = findApplyMethod();

    private static Method findApplyMethod() {
        try {
            return SharedPreferences.Editor.class.getMethod("apply");
        } catch (NoSuchMethodException e) {
            // A null result makes every later save use commit.
            return null;
        }
    }

    public static void apply(SharedPreferences.Editor editor) {
        // If the reflective call throws, control falls through to commit, so the edits are still
        // written.
        if (applyMethod != null) {
            try {
                applyMethod.invoke(editor);
                return;
            } catch (InvocationTargetException ignored) {
            } catch (IllegalAccessException ignored) {
            }
        }
        editor.commit();
    }
}
