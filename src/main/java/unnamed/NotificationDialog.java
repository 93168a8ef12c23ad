package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A message box shown as soon as it is built. The button that closes it is reported to the
 * listener; a null secondText gives a box with the OK button only. The id is not used.
 */
public final class NotificationDialog implements DialogInterface.OnClickListener {
    final GameHost listener;

    public NotificationDialog(Context context, int id, String title, String message,
            String okText, String secondText, GameHost listener) {
        this.listener = listener;

        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(okText, this);
        if (secondText != null) {
            builder.setNegativeButton(secondText, this);
        }
        builder.show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        listener.MessageBoxClicked(new MessageBoxResult(which == DialogInterface.BUTTON_POSITIVE ? 0 : 1));
    }
}
