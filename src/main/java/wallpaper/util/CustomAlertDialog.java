/*
 * A thin subclass of AlertDialog whose three setters forward to setTitle, setMessage and setButton
 * with BUTTON_POSITIVE. It offers no negative or neutral button of its own.
 */
package wallpaper.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The app's alert: a title, a message and buttons, built before show().
 */
public class CustomAlertDialog extends AlertDialog {

    public CustomAlertDialog(Context context) {
        super(context);
    }

    public void setDialogTitle(String title) {
        setTitle(title);
    }

    public void setDialogMessage(String message) {
        setMessage(message);
    }

    public void setPositiveAction(String text, DialogInterface.OnClickListener listener) {
        setButton(DialogInterface.BUTTON_POSITIVE, text, listener);
    }
}
