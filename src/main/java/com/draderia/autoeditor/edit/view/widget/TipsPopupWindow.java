/*
 * Shows a small undo or redo tip in a popup window. The constructor's type chooses which section
 * is visible, and the separate type given to showTips chooses the hint text before the window is
 * placed. Each of the four tappable controls notifies the optional listener and then dismisses the
 * popup.
 */
package com.draderia.autoeditor.edit.view.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import snapix.photoeditor.photoretouch.editingapps.R;

public class TipsPopupWindow extends PopupWindow implements View.OnClickListener {
    private Context context;
    /**
     * Inflated once in the constructor and reused by showTips and getContentHeight.
     */
    private View root;
    private TipsListener listener = null;

    public TipsPopupWindow(Context context, int type) {
        super(context);

        this.context = context;

        root = LayoutInflater.from(context).inflate(R.layout.popup_tips, null);

        //设置弹窗的View
        this.setContentView(root);

        RelativeLayout redo = root.findViewById(R.id.tips_redo_layout);
        RelativeLayout undo = root.findViewById(R.id.tips_undo_layout);

        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        //设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置弹出窗体动画效果
        this.setAnimationStyle(R.style.tips_popup_animation);
        //实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0x00000000);
        //设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

        // With a background drawable set, touches outside the window dismiss it.
        this.setOutsideTouchable(true);

        // Type 1 shows only the redo section; types 2 and 3 show the undo section plus the extra
        // view; any other value keeps the visibility from the layout file.
        if(type == 1) {
            redo.setVisibility(View.VISIBLE);
            undo.setVisibility(View.GONE);
        } else if(type == 2) {
            redo.setVisibility(View.GONE);
            undo.setVisibility(View.VISIBLE);

            root.findViewById(R.id.tips_extra_view).setVisibility(View.VISIBLE);
        } else if(type == 3) {
            redo.setVisibility(View.GONE);
            undo.setVisibility(View.VISIBLE);

            root.findViewById(R.id.tips_extra_view).setVisibility(View.VISIBLE);
        }

        redo.setOnClickListener(this);
        undo.setOnClickListener(this);

        // Dims the section to 70% opacity while pressed and restores it on up or cancel; returning
        // false leaves the event to normal click handling, so onClick still fires.
        redo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    redo.setAlpha(0.7f);
                    return false;
                } else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    redo.setAlpha(1f);
                    return false;
                }

                return false;
            }
        });

        // Same pressed-state feedback for the undo section.
        undo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    undo.setAlpha(0.7f);
                    return false;
                } else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    undo.setAlpha(1f);
                    return false;
                }

                return false;
            }
        });

        root.findViewById(R.id.tips_close).setOnClickListener(this);
        root.findViewById(R.id.tips_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // All four controls behave alike: the listener, if set, runs before dismiss, so it is
        // called while the popup is still showing.
        switch (v.getId()) {
            case R.id.tips_undo_layout:
                if(listener != null) {
                    listener.onAction();
                }
                dismiss();
                break;
            case R.id.tips_redo_layout:
                if(listener != null) {
                    listener.onAction();
                }
                dismiss();
                break;

            case R.id.tips_close:
                if(listener != null) {
                    listener.onAction();
                }
                dismiss();
                break;
            case R.id.tips_confirm:
                if(listener != null) {
                    listener.onAction();
                }
                dismiss();
                break;
        }
    }

    /**
     * Null clears the listener, after which taps only dismiss.
     */
    public void setListener(TipsListener listener) {
        this.listener = listener;
    }

    /**
     * This type picks text only and is independent of the constructor's type: 0 and 1 set the redo
     * hint, 2 and 3 the undo hint, and other values keep the current text. For example, a popup
     * built with type 2 and shown with type 0 updates the hidden redo text and leaves the visible
     * undo text as it was.
     */
    public void showTips(View parent, int gravity, int x, int y, int type) {

        if(type == 0) {
            ((TextView)root.findViewById(R.id.tips_redo_text)).setText(context.getString(R.string.tips_redo_hint));
        } else if(type == 1) {
            ((TextView)root.findViewById(R.id.tips_redo_text)).setText(context.getString(R.string.tips_redo_hint_alt));
        } else if(type == 2) {
            ((TextView)root.findViewById(R.id.tips_undo_text)).setText(context.getString(R.string.tips_undo_hint));
        } else if(type ==3) {
            ((TextView)root.findViewById(R.id.tips_undo_text)).setText(context.getString(R.string.tips_undo_hint_alt));
        }

        showAtLocation(parent, gravity, x, y);
    }

    public interface TipsListener {
        void onAction();
    }

    public int getContentHeight() {
        if (root == null) return 0;
        // measure(0, 0) passes UNSPECIFIED specs of size 0 on both axes, so the result is the
        // content's natural height, available even before the popup is shown.
        root.measure(0,0);
        return root.getMeasuredHeight();
    }
}
