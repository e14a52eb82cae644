/*
 * Shows a bottom sheet with set-wallpaper and share actions for the wallpaper open in
 * WallpaperDetailActivity. Its arguments come from the constructor bundle, else the fragment
 * arguments, else WallpaperDetailFragment.previewArgs; when all three are null, the sheet
 * dismisses itself. Otherwise onViewCreated uses "is_preview" to choose between the action buttons
 * and the preview label, sizes the preview from the stored PREVIEW_HEIGHT, adds two
 * SetWallpaperFragment children and wires the clicks. isReady becomes true only when that setup
 * completes and is reset in onDestroyView, onDestroy, onCancel and onDismiss. Closing the sheet
 * asks the activity to refresh its overlay.
 */
package app.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import g.a.a.database.PrefsManager;
import app.wallpaper.detail.ui.BlurOnLoadListener;
import app.wallpaper.detail.ui.WallpaperDetailFragment;
import app.home.callbacks.SetWallpaperFragment;

import hd.uhd.live.ui.detail.WallpaperDetailActivity;
import hd.uhd.live.wallpapers.R;

public class SetWallpaperDialog extends BottomSheetDialogFragment {
    /**
     * Child in frame_layout1 with "pos" 1; previewFragment below is the child in frame_layout2
     * with "pos" 2. Both are created in onViewCreated and released in onDestroy.
     */
    public SetWallpaperFragment infoFragment;
    public SetWallpaperFragment previewFragment;
    public AppCompatActivity activity;
    public Bundle args;
    /**
     * True only between the end of a successful onViewCreated and the next teardown callback.
     */
    public boolean isReady = false;

    public SetWallpaperDialog(AppCompatActivity activity, Bundle args) {
        this.activity = activity;
        this.args = args;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // 0 is the normal dialog style
        setStyle(STYLE_NORMAL, R.style.SheetDialog);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup containerView, Bundle bundle) {
        return layoutInflater.inflate(R.layout.dialog_set_wallpaper, containerView, false);
    }

    @Override
    public void onDestroy() {
        isReady = false;
        try {
            // Each child is ended in its own try, so a failure in one still lets the other and
            // super.onDestroy run. A field is cleared only after its call succeeds.
            if (infoFragment != null) {
                infoFragment.onDestroy();
                infoFragment = null;
            }
        } catch (Exception e) {
        }
        try {
            if (previewFragment != null) {
                previewFragment.onDestroy();
                previewFragment = null;
            }
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        isReady = false;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // This listener removes itself, so only the first layout pass expands the sheet.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // getDialog is cast to BottomSheetDialog, and design_bottom_sheet is the material
                // library's sheet container. Expanded with peek height 0, the sheet opens fully
                // and has no partly shown collapsed state.
                BottomSheetBehavior behavior = BottomSheetBehavior.from(((BottomSheetDialog) getDialog())
                        .findViewById(R.id.design_bottom_sheet));
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                behavior.setPeekHeight(0);
            }
        });

        Bundle param = null;
        try {
            param = getArguments();
        } catch (Exception e) {
        }
        // fall back to the fragment arguments, then to the detail screen's preview arguments
        if (args == null) {
            if (param != null) {
                args = param;
            } else if (WallpaperDetailFragment.previewArgs != null) {
                args = WallpaperDetailFragment.previewArgs;
            }
        }
        if (args != null) {
            boolean isPreview = false;
            if (args != null && args.containsKey("is_preview")) {
                // A missing key gives false, so the action buttons show and the preview label is
                // hidden.
                isPreview = args.getBoolean("is_preview", false);
            }
            if (isPreview) {
                view.findViewById(R.id.llSetWallpaperBtns).setVisibility(View.GONE);
                view.findViewById(R.id.tvLblPreview).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.llSetWallpaperBtns).setVisibility(View.VISIBLE);
                view.findViewById(R.id.tvLblPreview).setVisibility(View.GONE);
            }
            // -1 marks a missing value. Only a positive height is applied, by changing the
            // existing params object in place, so 0 keeps the layout's own height.
            int previewHeight = PrefsManager.getInstance(getActivity()).sharedPreferences.getInt("PREVIEW_HEIGHT", -1);
            if (previewHeight > 0) {
                LinearLayout llPreview = view.findViewById(R.id.llPreview);
                ViewGroup.LayoutParams layoutParams = llPreview.getLayoutParams();
                layoutParams.height = previewHeight;
            }

            // Each child gets its own copy of args, so putting "pos" does not change the shared
            // bundle, which may be WallpaperDetailFragment.previewArgs.
            Bundle previewBundle = new Bundle();
            previewBundle.putAll(args);

            previewFragment = new SetWallpaperFragment();
            previewBundle.putInt("pos", 2);
            previewFragment.setArguments(previewBundle);
            // Child fragments follow this sheet's lifecycle; without a back stack entry, a back
            // press does not remove them one by one.
            FragmentManager previewFragmentManager = getChildFragmentManager();
            FragmentTransaction previewTransaction = previewFragmentManager.beginTransaction();
            previewTransaction.add(R.id.frame_layout2, previewFragment);
            previewTransaction.disallowAddToBackStack();
            previewTransaction.commit();

            Bundle infoBundle = new Bundle();
            infoBundle.putAll(args);

            infoFragment = new SetWallpaperFragment();
            infoBundle.putInt("pos", 1);
            infoFragment.setArguments(infoBundle);
            FragmentManager infoFragmentManager = getChildFragmentManager();
            FragmentTransaction infoTransaction = infoFragmentManager.beginTransaction();
            infoTransaction.add(R.id.frame_layout1, infoFragment);
            infoTransaction.disallowAddToBackStack();
            infoTransaction.commit();

            view.findViewById(R.id.rlMainSetWallpaper).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // dismissAllowingStateLoss does not throw if the activity has already saved
                    // its state.
                    dismissAllowingStateLoss();
                }
            });
            view.findViewById(R.id.btn_confirm1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Acts only when the host is a WallpaperDetailActivity that is not finishing
                    // and has a detailFragment; otherwise the tap does nothing. It closes that
                    // fragment's previewDialog, ignoring any exception or error, and shows a
                    // toast. It then loads downloadPath as a bitmap through Glide: submit starts
                    // the load without a target view, and BlurOnLoadListener handles the result.
                    if ((getActivity() != null) && !getActivity().isFinishing()) {
                        if ((getActivity() instanceof WallpaperDetailActivity) && ((WallpaperDetailActivity) getActivity()).detailFragment != null) {
                            WallpaperDetailFragment wallpaperDetailFragment = ((WallpaperDetailActivity) getActivity()).detailFragment;
                            try {
                                wallpaperDetailFragment.previewDialog.dismissAllowingStateLoss();
                            } catch (Exception | Error e) {
                            }
                            Toast.makeText(wallpaperDetailFragment.getActivity(), "Please wait...", Toast.LENGTH_LONG).show();
                            RequestBuilder imageRequest = Glide.with(wallpaperDetailFragment.getActivity().getApplicationContext()).asBitmap();
                            imageRequest.load(wallpaperDetailFragment.downloadPath);
                            imageRequest.listener(new BlurOnLoadListener(wallpaperDetailFragment));
                            imageRequest.submit();
                        }
                    }
                }
            });
            view.findViewById(R.id.btn_confirm2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if ((getActivity() != null) && !getActivity().isFinishing()) {
                        if ((getActivity() instanceof WallpaperDetailActivity) && ((WallpaperDetailActivity) getActivity()).detailFragment != null) {
                            WallpaperDetailFragment wallpaperDetailFragment = ((WallpaperDetailActivity) getActivity()).detailFragment;
                            // Same guard as btn_confirm1; sharing is left entirely to the detail
                            // fragment.
                            wallpaperDetailFragment.shareWallpaper();
                        }
                    }
                }
            });
            isReady = true;
        } else {
            // Without any argument bundle the sheet closes at once and isReady stays false.
            dismiss();
        }
    }


    @Override
    public void onCancel(DialogInterface dialogInterface) {
        isReady = false;
        // A cancel is normally followed by onDismiss, so refreshOverlay can run twice for one
        // close.
        if ((getActivity() != null) && !getActivity().isFinishing()) {
            if (getActivity() instanceof WallpaperDetailActivity) {
                ((WallpaperDetailActivity) getActivity()).refreshOverlay();
            }
        }
        super.onCancel(dialogInterface);
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        isReady = false;
        if ((getActivity() != null) && !getActivity().isFinishing()) {
            if (getActivity() instanceof WallpaperDetailActivity) {
                ((WallpaperDetailActivity) getActivity()).refreshOverlay();
            }
        }
        super.onDismiss(dialogInterface);
    }
}
