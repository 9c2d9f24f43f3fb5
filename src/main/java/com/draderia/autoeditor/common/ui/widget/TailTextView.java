/*
 * TextView that rewrites its text during measurement when it runs past maxLines. The lines before
 * the last visible one are kept, the last visible line is cut to a width budget, and "……" is
 * appended. The truncated flag makes this happen at most once per instance, and setShowTail turns
 * the rewrite on or off and remeasures.
 */
package com.draderia.autoeditor.common.ui.widget;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import org.dallator.library.locale.DensityUtils;

public class TailTextView extends androidx.appcompat.widget.AppCompatTextView {

	private boolean showTail = true;
	private boolean truncated = false;

	public TailTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// truncated is never reset in this class, so later measurements keep the rewritten text.
		if (!showTail || truncated) {
			return;
		}

		int lineCount = getLineCount();
		Layout layout = getLayout();
		int maxLines = getMaxLines();
		if (maxLines == 0 || lineCount <= maxLines || TextUtils.isEmpty(getText())) {
			return;
		}

		int lastLineVisibleEnd = layout.getLineEnd(maxLines - 1);
		int lastLineStart = layout.getLineStart(maxLines - 1);
		// If the visible lines already reach the end of the text, nothing is hidden.
		if (lastLineVisibleEnd >= getText().length()) {
			return;
		}

		final String suffix = "……";

		CharSequence prefix = getText().subSequence(0, lastLineStart);

		float suffixWidth = getPaint().measureText(suffix);
		int screenWidth = DensityUtils.getScreenWidth(getContext());
		CharSequence source;
		// A trailing newline on the last visible line is dropped so that the suffix stays on that
		// line.
		if ("\n".equals(String.valueOf(getText().charAt(lastLineVisibleEnd - 1)))) {
			source = getText().subSequence(lastLineStart, lastLineVisibleEnd - 1);
		} else {
			source = getText().subSequence(lastLineStart, lastLineVisibleEnd);
		}
		// Width budget: with a 1080 px screen and a 900 px measured width, max(648, 900) × 0.6 =
		// 540 px.
		float availableWidth = Math.max(screenWidth * 0.6f, getMeasuredWidth()) * 0.6f;
		CharSequence shorter = TextUtils.ellipsize(source, getPaint(), availableWidth, TextUtils.TruncateAt.END);
		// When ellipsize shortens the line, it returns a new sequence ending in its own ellipsis
		// character. Dropping that last character leaves only the custom suffix.
		if (shorter.length() > 2 && shorter != source) {
			shorter = shorter.subSequence(0, shorter.length() - 1);
		} else {
			shorter = source;
		}

		SpannableStringBuilder builder = new SpannableStringBuilder(prefix);
		builder.append(shorter);
		builder.append(suffix);

		// super.setText triggers another layout. truncated is set right after, so that pass
		// returns early.
		super.setText(builder);
		truncated = true;
	}

	public void setShowTail(boolean value) {
		if (value == showTail) {
			return;
		}
		showTail = value;
		// requestLayout reruns onMeasure with the new setting.
		requestLayout();
	}

}
