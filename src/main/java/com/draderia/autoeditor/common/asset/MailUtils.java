/*
 * Builds and launches a support email. createEmailIntent fills an ACTION_SEND intent with
 * recipients, subject, body and an optional attachment URI. createEmailChooser pins one copy of
 * that intent to each app that handles mailto: and wraps the copies in a chooser. sendFeedback
 * ties these together, using a body of device and app details addressed to SUPPORT_EMAILS, and
 * logs any failure instead of throwing.
 */
package com.draderia.autoeditor.common.asset;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.draderia.autoeditor.purchase.ProxyManager;
import com.draderia.library.common.util.LocaleUtils;
import com.draderia.library.common.util.Logger;
import com.elrovan.core.StringRes;
import org.dallator.library.app.AppUtils;
import org.dallator.library.locale.DensityUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MailUtils {
	private static final String[] SUPPORT_EMAILS = {
		"support@mail-helpdesk.example"
	};

	public static Intent createEmailChooser(Context context, Intent intent) {
		Intent mailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		final PackageManager pm = context.getPackageManager();
		// Querying with a mailto: intent limits the list to mail apps, while the copies made below
		// keep the caller's own action and extras.
		final List<ResolveInfo> matches = pm.queryIntentActivities(mailIntent,
			PackageManager.MATCH_DEFAULT_ONLY | PackageManager.GET_RESOLVED_FILTER);
		final ArrayList<Intent> targets = new ArrayList<>();
		for (ResolveInfo info : matches) {
			final ActivityInfo ai = info.activityInfo;
			final Intent targeted = new Intent(intent);
			targeted.setPackage(ai.packageName);
			targeted.setComponent(new ComponentName(ai.packageName, ai.name));
			targets.add(targeted);
		}
		// The first match becomes the chooser's main intent and the rest are offered as extra
		// choices; with no mail app installed, remove(0) throws IndexOutOfBoundsException, which
		// sendFeedback and Navigator.sendEmail catch.
		final Intent chooser = Intent.createChooser(targets.remove(0), "Choose Email Client");
		chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, targets.toArray(new Parcelable[0]));
		chooser.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		return chooser;
	}

	public static Intent createEmailIntent(Context context, @Nullable File attachment, String subject, String text, String... to) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_EMAIL, to);
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		if (attachment != null) {
			Uri uri;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				// From Android N on, the file is shared through the app's FileProvider with
				// authority package name plus ".fileprovider"; getUriForFile throws if the file
				// lies outside the provider's configured paths.
				uri = FileProvider.getUriForFile(context,
					context.getPackageName() + ".fileprovider", attachment);
			} else {
				uri = Uri.fromFile(attachment);
			}
			intent.putExtra(Intent.EXTRA_STREAM, uri);
		}
		intent.setType("image/*");
		intent.setType("message/rfc822");
		return intent;
	}

	private static String buildFeedbackContent(Context context) {
		// The resource string's placeholders receive, in order: "width  height", "android" plus
		// the release, version name, device id, country code, the subscription flag as "true" or
		// "false", and "googleplay".
		String content = String.format(context.getResources().getString(StringRes.feek_back_mail_content),
			DensityUtils.getScreenWidth() + "  " + DensityUtils.getScreenHeight(),
			"android " + Build.VERSION.RELEASE,
			AppUtils.getVersionName(),
			AppTools.getDeviceId(),
			LocaleUtils.getCurrentLocale().getCountry(),
			ProxyManager.getGate().isSubscribed() + "",
			"googleplay");
		return content;
	}

	public static void sendFeedback(Context context, @Nullable File attachment) {
		try {
			Resources resources = context.getResources();
			Intent emailIntent = createEmailIntent(context, attachment,
				resources
					.getString(StringRes.feek_back_mail_subs),
				buildFeedbackContent(context),
				SUPPORT_EMAILS
			);
			Intent chooser = createEmailChooser(context, emailIntent);
			context.startActivity(chooser);
		} catch (Throwable t) {
			Logger.logException("MailUtils", t);
		}
	}
}
