// Stand-in for a foreign banner library's entry call: not the real library, it does nothing.
package ru.lenovo;

import android.app.Activity;

public class banner_2 {
    public static void lenovo(Activity activity) {
    }
}
