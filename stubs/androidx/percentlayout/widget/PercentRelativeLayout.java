package androidx.percentlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Stand-in for PercentRelativeLayout (androidx.percentlayout:percentlayout, not served here): a RelativeLayout
 * whose children may give their size and margins as a percentage of this layout's size, with the attributes
 * app:layout_widthPercent, layout_heightPercent and layout_margin{Left,Top,Right,Bottom}Percent ("50%").
 * The attributes are read by name from the layout XML, so the app's resources must declare them.
 */
public class PercentRelativeLayout extends RelativeLayout {
    private static final String RES_AUTO = "http://schemas.android.com/apk/res-auto";

    public PercentRelativeLayout(Context context) {
        super(context);
    }

    public PercentRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PercentRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public RelativeLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            ViewGroup.LayoutParams params = getChildAt(i).getLayoutParams();
            if (params instanceof LayoutParams) {
                ((LayoutParams) params).applyPercent(width, height);
            }
        }
        // The library measures a second time, as wrap_content, any child whose percent size proved
        // too small. This stub measures only once.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        for (int i = 0; i < getChildCount(); i++) {
            ViewGroup.LayoutParams params = getChildAt(i).getLayoutParams();
            if (params instanceof LayoutParams) {
                ((LayoutParams) params).restore();
            }
        }
    }

    public static class LayoutParams extends RelativeLayout.LayoutParams {
        // Percent values as fractions (0.5 for "50%"), or -1 when not given.
        private final float widthPercent;
        private final float heightPercent;
        /**
         * Only the four side margins are read here. The library also takes layout_marginPercent,
         * layout_marginStartPercent, layout_marginEndPercent and layout_aspectRatio, which this
         * stub ignores.
         */
        private final float[] marginPercents = new float[4];
        // Values from the XML, put back after each layout pass.
        private final int[] saved = new int[6];
        private boolean applied;

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            widthPercent = readPercent(attrs, "layout_widthPercent");
            heightPercent = readPercent(attrs, "layout_heightPercent");
            marginPercents[0] = readPercent(attrs, "layout_marginLeftPercent");
            marginPercents[1] = readPercent(attrs, "layout_marginTopPercent");
            marginPercents[2] = readPercent(attrs, "layout_marginRightPercent");
            marginPercents[3] = readPercent(attrs, "layout_marginBottomPercent");
        }

        private static float readPercent(AttributeSet attrs, String name) {
            String value = attrs == null ? null : attrs.getAttributeValue(RES_AUTO, name);
            if (value == null) {
                return -1f;
            }
            value = value.trim();
            int percent = value.indexOf('%');
            try {
                float number = Float.parseFloat(percent >= 0 ? value.substring(0, percent) : value);
                return percent >= 0 ? number / 100f : number;
            } catch (NumberFormatException e) {
                return -1f;
            }
        }

        void applyPercent(int parentWidth, int parentHeight) {
            if (!applied) {
                saved[0] = width;
                saved[1] = height;
                saved[2] = leftMargin;
                saved[3] = topMargin;
                saved[4] = rightMargin;
                saved[5] = bottomMargin;
                applied = true;
            }
            if (widthPercent >= 0) {
                width = Math.round(parentWidth * widthPercent);
            }
            if (heightPercent >= 0) {
                height = Math.round(parentHeight * heightPercent);
            }
            if (marginPercents[0] >= 0) {
                leftMargin = Math.round(parentWidth * marginPercents[0]);
            }
            if (marginPercents[1] >= 0) {
                topMargin = Math.round(parentHeight * marginPercents[1]);
            }
            if (marginPercents[2] >= 0) {
                rightMargin = Math.round(parentWidth * marginPercents[2]);
            }
            if (marginPercents[3] >= 0) {
                bottomMargin = Math.round(parentHeight * marginPercents[3]);
            }
        }

        void restore() {
            if (applied) {
                width = saved[0];
                height = saved[1];
                leftMargin = saved[2];
                topMargin = saved[3];
                rightMargin = saved[4];
                bottomMargin = saved[5];
                applied = false;
            }
        }
    }
}
