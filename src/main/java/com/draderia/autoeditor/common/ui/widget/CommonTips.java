/*
 * Builds a tooltip-style bubble with a pointing arrow, a text line and an optional close button.
 * The constructor reads styled attributes, inflates a layout into this view, looks up the child
 * views, and applies the arrow position, text, close-button visibility and end margin. Tapping the
 * bubble, tapping the close button or calling dismiss all forward to the single OnDismissListener.
 * The widget never hides or removes itself; the listener decides what dismissing means. A touch
 * listener on the container dims the bubble while it is pressed.
 */
package com.draderia.autoeditor.common.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.draderia.autoeditor.ResourceIds;
import com.elrovan.core.IdRes;
import com.elrovan.core.LayoutRes;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class CommonTips extends ConstraintLayout {
    public static final CommonTips.Companion Companion;
    // Arrow positions accepted by setTargetLocation
    private static final int LOCATION_0;
    private static int LOCATION_1;
    private static int LOCATION_2;
    private static int LOCATION_3;
    private static int LOCATION_4;
    private static int LOCATION_5;
    private static int LOCATION_6;
    private static int LOCATION_7;
    private ConstraintLayout container;
    private ImageView arrow0;
    private ImageView arrow1;
    private ImageView arrow2;
    private ImageView arrow3;
    private ImageView arrow4;
    private ImageView arrow5;
    private ImageView arrow6;
    private ImageView arrow7;
    private ImageView closeButton;
    private TextView tipsText;
    private View divider;
    private CommonTips.OnDismissListener dismissListener;

    public CommonTips(Context context, AttributeSet attrs) {
        // Mask 4 makes the bridge replace defStyleAttr with 0, while attrs passes through because
        // bit 2 is clear. So this form behaves like the three-argument constructor with
        // defStyleAttr 0.
        this(context, attrs, 0, 4, null);
    }

    public CommonTips(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read by index into the styleable array: 2 is the arrow location (default
        // LOCATION_0), 3 the text, 1 the close flag (default true), and 0 the end margin in pixels
        // (default 0). The array is recycled before any view exists, so each value is first copied
        // into a local.
        TypedArray typeArray = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.CommonTips);
        int targetLocation = typeArray.getInt(2, LOCATION_0);
        String tips = typeArray.getString(3);
        boolean showClose = typeArray.getBoolean(1, true);
        int paddingEnd = typeArray.getDimensionPixelSize(0, 0);
        typeArray.recycle();
        // Inflating with this as root attaches the children directly to this view. Every
        // findViewById below depends on this call, and each lookup may return null, which every
        // later use checks.
        LayoutInflater.from(context).inflate(LayoutRes.common_tips, this);
        this.container = (ConstraintLayout)this.findViewById(IdRes.tips_container);
        this.arrow0 = (ImageView)this.findViewById(IdRes.tips_arrow_0);
        this.arrow1 = (ImageView)this.findViewById(IdRes.tips_arrow_1);
        this.arrow2 = (ImageView)this.findViewById(IdRes.tips_arrow_2);
        this.arrow3 = (ImageView)this.findViewById(IdRes.tips_arrow_3);
        this.arrow4 = (ImageView)this.findViewById(IdRes.tips_arrow_4);
        this.arrow5 = (ImageView)this.findViewById(IdRes.tips_arrow_5);
        this.arrow6 = (ImageView)this.findViewById(IdRes.tips_arrow_6);
        this.arrow7 = (ImageView)this.findViewById(IdRes.tips_arrow_7);
        this.tipsText = (TextView)this.findViewById(IdRes.tips_text);
        this.closeButton = (ImageView)this.findViewById(IdRes.tips_close);
        this.divider = this.findViewById(IdRes.tips_divider);
        ImageView closeButton = this.closeButton;
        if (closeButton != null) {
            // The close button and its divider are shown or removed
            // together, and both default to shown.
            closeButton.setVisibility(showClose ? View.VISIBLE : View.GONE);
        }

        View divider = this.divider;
        if (divider != null) {
            divider.setVisibility(showClose ? View.VISIBLE : View.GONE);
        }

        // This must run after the lookups because it needs the arrow views. A location outside 0
        // to 7 coming from XML leaves every arrow hidden.
        this.setTargetLocation(targetLocation);
        // If the text attribute is absent or empty, the text the layout itself supplies is kept.
        if (!TextUtils.isEmpty(tips)) {
            TextView tipsText = this.tipsText;
            if (tipsText != null) {
                tipsText.setText(tips);
            }
        }

        TextView tipsText = this.tipsText;
        // The text's layout params are treated as LinearLayout params. paddingEnd becomes their
        // right margin and is reapplied with setLayoutParams so layout picks it up; for example,
        // 12 gives a 12px right margin.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)(tipsText != null ? tipsText.getLayoutParams() : null);
        if (lp != null) {
            lp.rightMargin = paddingEnd;
        }

        if (tipsText != null) {
            tipsText.setLayoutParams(lp);
        }

        ViewGroup container = this.container;
        if (container != null) {
            // A tap anywhere on the bubble requests dismissal exactly as the close button does.
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    CommonTips.OnDismissListener listener = CommonTips.getDismissListener(CommonTips.this);
                    if (listener != null) {
                        listener.onDismiss();
                    }

                }
            });
        }

        closeButton = this.closeButton;
        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    CommonTips.OnDismissListener listener = CommonTips.getDismissListener(CommonTips.this);
                    if (listener != null) {
                        listener.onDismiss();
                    }

                }
            });
        }

        container = this.container;
        if (container != null) {
            // Dim the tip while it is being pressed
            container.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public final boolean onTouch(View view, MotionEvent event) {
                    ViewGroup group;
                    float alpha;
                    // ACTION_DOWN sets alpha to 0.8, and ACTION_UP or ACTION_CANCEL restores 1.0.
                    // Handling CANCEL keeps the bubble from staying dimmed when a parent takes
                    // over the gesture; every other action is ignored.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        group = CommonTips.getContainer(CommonTips.this);
                        if (group == null) {
                            return false;
                        }

                        alpha = 0.8F;
                    } else {
                        if (event.getAction() != MotionEvent.ACTION_UP && event.getAction() != MotionEvent.ACTION_CANCEL) {
                            return false;
                        }

                        group = CommonTips.getContainer(CommonTips.this);
                        if (group == null) {
                            return false;
                        }

                        alpha = 1.0F;
                    }

                    group.setAlpha(alpha);
                    // Returning false leaves the event unconsumed, so the container's click
                    // listener still fires.
                    return false;
                }
            });
        }

    }

    // Default-argument bridge: bits of mask select the defaults for attrs and defStyleAttr
    public CommonTips(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    /**
     * Both listeners read the listener field through this accessor at tap time, so a listener set
     * after construction is still used.
     */
    public static final CommonTips.OnDismissListener getDismissListener(CommonTips tips) {
        return tips.dismissListener;
    }

    public static final ConstraintLayout getContainer(CommonTips tips) {
        return tips.container;
    }

    /**
     * This fires the same callback as a tap. With no listener set it does nothing.
     */
    public final void dismiss() {
        CommonTips.OnDismissListener listener = this.dismissListener;
        if (listener != null) {
            listener.onDismiss();
        }

    }

    /**
     * Only one listener is kept. A later call replaces it, and passing null turns dismiss
     * callbacks off.
     */
    public final void setOnDismissListener(CommonTips.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    /**
     * Every arrow is first set INVISIBLE rather than GONE, so it keeps its layout space and
     * the tip does not shift when the arrow changes. Values 0 to 7 then show exactly one arrow;
     * any other value leaves all eight hidden.
     */
    public final void setTargetLocation(int location) {
        ImageView arrow;
        arrow = this.arrow0;
        if (arrow != null) {
            arrow.setVisibility(View.INVISIBLE);
        }

        arrow = this.arrow1;
        if (arrow != null) {
            arrow.setVisibility(View.INVISIBLE);
        }

        arrow = this.arrow2;
        if (arrow != null) {
            arrow.setVisibility(View.INVISIBLE);
        }

        arrow = this.arrow3;
        if (arrow != null) {
            arrow.setVisibility(View.INVISIBLE);
        }

        arrow = this.arrow4;
        if (arrow != null) {
            arrow.setVisibility(View.INVISIBLE);
        }

        arrow = this.arrow5;
        if (arrow != null) {
            arrow.setVisibility(View.INVISIBLE);
        }

        arrow = this.arrow6;
        if (arrow != null) {
            arrow.setVisibility(View.INVISIBLE);
        }

        arrow = this.arrow7;
        if (arrow != null) {
            arrow.setVisibility(View.INVISIBLE);
        }

        if (location == LOCATION_0) {
            arrow = this.arrow0;
            if (arrow == null) {
                return;
            }
        } else if (location == LOCATION_1) {
            arrow = this.arrow1;
            if (arrow == null) {
                return;
            }
        } else if (location == LOCATION_2) {
            arrow = this.arrow2;
            if (arrow == null) {
                return;
            }
        } else if (location == LOCATION_3) {
            arrow = this.arrow3;
            if (arrow == null) {
                return;
            }
        } else if (location == LOCATION_4) {
            arrow = this.arrow4;
            if (arrow == null) {
                return;
            }
        } else if (location == LOCATION_5) {
            arrow = this.arrow5;
            if (arrow == null) {
                return;
            }
        } else if (location == LOCATION_6) {
            arrow = this.arrow6;
            if (arrow == null) {
                return;
            }
        } else {
            if (location != LOCATION_7) {
                return;
            }

            arrow = this.arrow7;
            if (arrow == null) {
                return;
            }
        }

        // Reached only when location matched one of the eight values and that arrow view exists.
        arrow.setVisibility(View.VISIBLE);
    }

    /**
     * Unlike the constructor, there is no empty check here, so null or an empty string clears the
     * text.
     */
    public final void setTips(String tips) {
        TextView tipsText = this.tipsText;
        if (tipsText != null) {
            tipsText.setText(tips);
        }

    }

    static {
        Companion = new CommonTips.Companion(null);
        // The values are plain indices 0 to 7, each paired with the arrow view of the same number
        // in setTargetLocation.
        LOCATION_0 = 0;
        LOCATION_1 = 1;
        LOCATION_2 = 2;
        LOCATION_3 = 3;
        LOCATION_4 = 4;
        LOCATION_5 = 5;
        LOCATION_6 = 6;
        LOCATION_7 = 7;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Receives every dismiss request: bubble tap, close-button tap and dismiss().
     */
    public interface OnDismissListener {
        void onDismiss();
    }
}
