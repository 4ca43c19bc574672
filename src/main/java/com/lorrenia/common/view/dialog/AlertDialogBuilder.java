/*
 * Builds a bottom-sheet picker of photo sources and shows it as soon as the builder is
 * constructed. Every constructor stores its options and calls build. build lists an optional first
 * row chosen by mode, then camera and library rows, then an album row when showAlbum is set. A tap
 * is routed to the DialogActionListener by comparing the tapped row's text with the string
 * resources used to create the rows, and the sheet is then dismissed. Cancel and dismiss events
 * pass through wrappers that read the listener fields only when they fire.
 */
package com.lorrenia.common.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lorrenia.common.R;
import com.lorrenia.framework.utils.ResourceUtils;

import java.util.ArrayList;

public class AlertDialogBuilder {

    /**
     * Callbacks for the picker rows; one tap runs at most one of them, and only for a row that
     * build actually added.
     */
    public interface DialogActionListener {
        void chooseFromLibrary();

        void takePhoto();

        void chooseFromAlbum();

        void chooseBackAlbumCover();

        void chooseBackVideoFrame();
    }

    // 1: offer the album cover as first option, 2: offer a video frame as first option
    private int mode;

    private Context context;
    private String title;

    /**
     * When true, build adds the album row last.
     */
    private boolean showAlbum;
    /**
     * Handed to the BottomListDialog constructor; only the six-argument constructor can set it
     * true.
     */
    private boolean dark = false;

    /**
     * Kept apart from the dialog so they can be set after build has already installed its
     * wrappers.
     */
    private DialogInterface.OnCancelListener onCancelListener;
    private DialogInterface.OnDismissListener onDismissListener;

    private DialogActionListener listener;

    /**
     * Created once in build and never replaced, so show reuses the same sheet.
     */
    private BottomSheetDialog dialog;

    /**
     * Delegates with showAlbum false; mode stays 0, so no leading cover or frame row appears.
     */
    public AlertDialogBuilder(Context context, String title, DialogActionListener listener) {
        this(context, title, false, listener);
    }

    /**
     * showAlbum keeps its default of false, so the album row is left out.
     */
    public AlertDialogBuilder(Context context, String title, int mode, DialogActionListener listener) {
        this.context = context;
        this.title = title;
        this.listener = listener;
        this.mode = mode;
        build();
    }

    public AlertDialogBuilder(Context context, String title, boolean showAlbum, DialogActionListener listener) {
        this.context = context;
        this.title = title;
        this.showAlbum = showAlbum;
        this.listener = listener;
        build();
    }

    public AlertDialogBuilder(Context context, String title, boolean showAlbum, int mode, DialogActionListener listener) {
        this.context = context;
        this.title = title;
        this.listener = listener;
        this.showAlbum = showAlbum;
        this.mode = mode;
        build();
    }

    public AlertDialogBuilder(Context context, String title, boolean showAlbum, int mode, DialogActionListener listener, boolean dark) {
        this.context = context;
        this.title = title;
        this.listener = listener;
        this.showAlbum = showAlbum;
        this.mode = mode;
        this.dark = dark;
        build();
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.onDismissListener = dismissListener;
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener cancelListener) {
        this.onCancelListener = cancelListener;
    }
    /**
     * The constructor has already shown the dialog once; this shows the same instance again, for
     * example after it was dismissed.
     */
    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    private void build() {
        BottomListDialog bottomListDialog = new BottomListDialog(context, dark);
        ArrayList<BottomListDialog.ListItem> items = new ArrayList<>();
        // Example: mode 1 with showAlbum true gives the rows back album cover, take a photo,
        // choose from library, choose from album. Any mode other than 1 or 2 gives no leading row.
        if (mode == 1) {
            items.add(new BottomListDialog.ListItem(R.drawable.ic_choose_back_album, ResourceUtils.getString3(R.string.choose_back_album_cover)));
        } else if (mode == 2) {
            items.add(new BottomListDialog.ListItem(R.drawable.ic_choose_back_video_frame, ResourceUtils.getString3(R.string.choose_back_video_frame)));
        }
        items.add(new BottomListDialog.ListItem(R.drawable.ic_choose_from_camera, ResourceUtils.getString3(R.string.take_a_photo)));
        items.add(new BottomListDialog.ListItem(R.drawable.ic_choose_from_photos, ResourceUtils.getString3(R.string.choose_from_library)));
        if (showAlbum) {
            items.add(new BottomListDialog.ListItem(R.drawable.ic_choose_from_album, ResourceUtils.getString3(R.string.choose_from_album)));
        }
        bottomListDialog.setItems(items, new BottomListDialog.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position, BottomListDialog.ListItem item) {
                if (listener != null) {
                    // Rows are identified by text, not position, so routing holds whatever leading
                    // row mode added. The checks run in order and the first equal string wins.
                    if (ResourceUtils.getString3(R.string.take_a_photo).equals(item.getText())) {
                        listener.takePhoto();
                    } else if (ResourceUtils.getString3(R.string.choose_from_library).equals(item.getText())) {
                        listener.chooseFromLibrary();
                    } else if (ResourceUtils.getString3(R.string.choose_from_album).equals(item.getText())) {
                        listener.chooseFromAlbum();
                    } else if (ResourceUtils.getString3(R.string.choose_back_album_cover).equals(item.getText())) {
                        listener.chooseBackAlbumCover();
                    } else if (ResourceUtils.getString3(R.string.choose_back_video_frame).equals(item.getText())) {
                        listener.chooseBackVideoFrame();
                    }
                }

                // Runs even without a listener, so every tap closes the sheet; dismissing also
                // fires the dismiss wrapper installed below.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        // A null or empty title leaves the sheet without a title.
        if (!TextUtils.isEmpty(title)) {
            bottomListDialog.setTitle(title);
        }

        dialog = bottomListDialog.build();
        // The wrappers read onDismissListener and onCancelListener when the event fires, so
        // setters called after construction still take effect.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (onDismissListener != null) {
                    onDismissListener.onDismiss(dialog);
                }
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (onCancelListener != null) {
                    onCancelListener.onCancel(dialog);
                }
            }
        });
        // Showing here means every constructor displays the sheet immediately.
        dialog.show();
    }
}
