package unnamed;

/**
 * The app's icon, shown on its notifications.
 */
public final class AppIcons {
    public static final int icon = com.ixbevex.street.R.drawable.icon;
}
