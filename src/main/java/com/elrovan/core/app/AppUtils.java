/*
 * Static helpers shared by the app's screens: building share, view and media-scan intents, turning
 * file paths into URIs, styling dialogs, loading images through Glide, configuring a WebView and
 * deleting files. Most methods stand alone. deleteFile calls scanMediaFile after a successful
 * delete so the media index learns the file is gone. setOriginalPath and getOriginalPath share one
 * PhotoPrefs key. The helpers that start activities catch ActivityNotFoundException, so a missing
 * handler does not crash the caller.
 */
package com.elrovan.core.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.draderia.autoeditor.AIApplication;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import snapix.photoeditor.photoretouch.editingapps.R;

public class AppUtils {

    /**
     * Sends every URI in one ACTION_SEND_MULTIPLE intent with a wildcard type through a chooser;
     * context must be an Activity because the chooser is started for a result with request code
     * 1001, and a missing handler is only logged.
     */
    public static void shareFiles(Context context, ArrayList<Uri> imageUris) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUris);
        shareIntent.setType("*/*");
        try {
            Intent chooser = Intent.createChooser(shareIntent, context.getString(R.string.yn));
            ((Activity) context).startActivityForResult(chooser, 1001);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a dialog without a title bar and calls create() so its window exists for
     * showFullScreen, but does not show it.
     */
    public static Dialog createDialog(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.create();
        return dialog;
    }

    public static void showFullScreen(Dialog dialog) {
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }

        // The dialog is shown first and its window is styled afterwards: transparent background,
        // stretched to match its parent in both directions, centered.
        dialog.show();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);
    }

    /**
     * Below Android N a plain file URI is returned; from N on a content URI comes from the
     * FileProvider whose authority is the package name plus ".fileprovider". If getUriForFile
     * rejects the path, an empty Uri is returned instead of null, so callers always get a non-null
     * value.
     */
    public static Uri getFileUri(Context context, String path) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return Uri.fromFile(new File(path));
        } else {
            try {
                String authority = context.getPackageName() + ".fileprovider";
                return FileProvider.getUriForFile(context, authority, new File(path));
            } catch (IllegalArgumentException e) {
                return new Uri.Builder().build();
            }
        }
    }

    /**
     * Stored under the key img_org_path; getOriginalPath returns an empty string when nothing was
     * stored.
     */
    public static void setOriginalPath(String path) {
        PhotoPrefs.getInstance().putString("img_org_path", path);
    }

    public static String getOriginalPath() {
        return PhotoPrefs.getInstance().getString("img_org_path", "");
    }

    /**
     * quality goes to Glide's thumbnail as a size multiplier, so a reduced copy loads first; uri
     * can be any model Glide accepts, such as a Uri, File or String.
     */
    public static void loadImage(ImageView imageView, Object uri, Drawable placeholder, Drawable error, float quality) {
        Glide.with(imageView.getContext())
                .load(uri)
                .placeholder(placeholder)
                .error(error)
                .thumbnail(quality)
                .into(imageView);
    }

    public static void setLeftDrawable(TextView view, int resource) {
        // Puts the drawable on the left at its intrinsic size and clears the other three sides,
        // since 0 means no drawable.
        view.setCompoundDrawablesWithIntrinsicBounds(resource, 0, 0, 0);
    }

    /**
     * A null WebView is ignored. The page load starts before the settings are applied to the same
     * view; the settings keep network images from loading, enable JavaScript, hide zoom controls
     * and use the single-column layout.
     */
    public static void loadWebPage(WebView webView, String url) {
        if (webView != null) {
            webView.loadUrl(url);

            WebSettings webSettings = webView.getSettings();
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            webSettings.setBlockNetworkImage(true);
            webSettings.setNeedInitialFocus(false);
            webSettings.setBuiltInZoomControls(false);
            webSettings.setDefaultTextEncodingName("UTF-8");
            webSettings.setJavaScriptEnabled(true);
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        }
    }

    public static void setImageResourceSafe(ImageView imageView, int drawableRes) {
        // Zero is never a valid resource id, so the current image is left as it is.
        if (drawableRes == 0) {
            return;
        }
        imageView.setImageResource(drawableRes);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Returns true only when the file existed and was deleted; only then is a media scan
     * broadcast, using the application instance as context. Any exception, such as a null path, is
     * logged and gives false.
     */
    public static boolean deleteFile(String path) {
        try {
            File file = new File(path);
            if (!file.exists()) {
                return false;
            }
            if (file.delete()) {
                AppUtils.scanMediaFile(AIApplication.getInstance(), Uri.fromFile(file));
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void scanMediaFile(Context context, Uri imageUri){
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(imageUri);
        context.sendBroadcast(scanIntent);

    }

    public static void openFile(Context context, Uri fileUri) {
        if (fileUri == null) {
            return;
        }
        Intent openIntent = new Intent(Intent.ACTION_VIEW);
        String ext = context.getApplicationContext().getContentResolver().getType(fileUri);
        if (TextUtils.isEmpty(ext)) {
            openIntent.setDataAndType(fileUri, "*/*");
        } else {
            openIntent.setDataAndType(fileUri, ext);
        }
        openIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(openIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No handler for this type of file.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * True only for the ten string resource ids listed; any other id, including 0, gives false.
     */
    public static boolean isKnownMessageId(int messageId) {
        return messageId == R.string.i9
                || messageId == R.string.cx
                || messageId == R.string.hv
                || messageId == R.string.e3
                || messageId == R.string.hw
                || messageId == R.string.h8
                || messageId == R.string.ho
                || messageId == R.string.dj
                || messageId == R.string.i2
                || messageId == R.string.yw;
    }
}
