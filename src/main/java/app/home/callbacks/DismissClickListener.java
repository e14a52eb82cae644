/*
 * A dialog button handler that only dismisses the dialog. The button index and the stored activity
 * are not used.
 */
package app.home.callbacks;

import android.content.DialogInterface;

import hd.uhd.live.ui.home.HomeActivity;

public class DismissClickListener implements DialogInterface.OnClickListener {

    public final HomeActivity activity;

    public DismissClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
