/*
 * Clears the fragment's loadingDialog when the unlock dialog closes, so WallpaperAdListener's
 * showing checks fail and no ad is shown afterwards.
 */
package app.ui.home;

import android.content.DialogInterface;

public class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final WallpaperListFragment fragment;

    public DialogDismissListener(WallpaperListFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public void onDismiss(DialogInterface dialogInterface) {
        fragment.loadingDialog = null;
    }
}
