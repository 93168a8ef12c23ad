package unnamed;

import com.ixbevex.street.R;

/**
 * String resource ids AbortDialog shows when its intent carries none.
 */
public final class AbortDialogDefaults {
    public static int defaultTitleId = R.string.abort_title;
    public static int defaultMessageId = R.string.abort_message;
}
