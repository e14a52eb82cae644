/*
 * A dialog button handler that asks the system to uninstall one fixed package through
 * ACTION_UNINSTALL_PACKAGE and a package: URI. Any failure is swallowed, such as no activity
 * handling the intent or the permission being denied. In that case the user sees nothing happen.
 */
package app.home.callbacks;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import hd.uhd.live.ui.home.HomeActivity;

public class UninstallClickListener implements DialogInterface.OnClickListener {

    public final HomeActivity activity;

    public UninstallClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE);
            // The package: scheme followed by the application id is the form that uninstall
            // intents read to pick their target.
            intent.setData(Uri.parse("package:hd.uhd.ai.livewallpaper"));
            activity.startActivity(intent);
        } catch (Exception e) {
            // Silently handle uninstall errors
        }
    }
}
