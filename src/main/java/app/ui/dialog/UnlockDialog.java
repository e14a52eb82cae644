package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import hd.uhd.live.wallpapers.R;

/**
 * Gate shown for a locked 4D wallpaper: it offers to watch a rewarded video to unlock it. The
 * action button runs onAction; AdGateClickListener then shows its progress in the same button.
 */
public class UnlockDialog extends Dialog {
    public TextView actionButton;

    public UnlockDialog(Context context, View.OnClickListener onAction) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_unlock_wallpaper);
        actionButton = (TextView) findViewById(R.id.btn_watch_video);
        actionButton.setOnClickListener(onAction);
        findViewById(R.id.btn_unlock_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
