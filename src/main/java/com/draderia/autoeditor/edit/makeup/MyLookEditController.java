/*
 * Holds the editing state for a My Look combination: a MyLookBean of per-part parameters, the base
 * makeup it is attached to, the selected part code and a changed flag. initLook must run before
 * applyLook, because applyLook writes into the base makeup it sets. setPart chooses which part
 * later calls affect. After each initLook or applyLook the listener learns whether the look has
 * any parameters.
 */
package com.draderia.autoeditor.edit.makeup;

import com.draderia.autoeditor.edit.makeup.entity.MakeupBean;
import com.draderia.autoeditor.edit.makeup.entity.MyLookBean;
import com.draderia.autoeditor.edit.makeup.entity.MyLookParam;
import com.draderia.autoeditor.facedata.MakeUpManager;
import com.draderia.library.validation.StringValidator;

import java.util.Map;

public class MyLookEditController {

    private static final String TAG = "MyLookEditController";

    private MyLookEditListener listener;

    private MyLookBean myLook;
    private MakeupBean makeup;
    /**
     * Set by any edit and never cleared here, so it reports whether anything changed since
     * construction.
     */
    private boolean changed;
    /**
     * Part code as used across makeup: 100 brows, 200 eyes, 300 blush, 400 lips.
     */
    private int part;

    public MyLookEditController(MyLookEditListener listener) {
        this.listener = listener;
    }

    private void notifyLookStateChanged() {
        listener.onEditStateChanged(myLook != null && myLook.hasLookParams());
    }

    public void reportSavedLooks() {
        if (myLook != null) {
            Map<Integer, MyLookParam> params = myLook.partsLookParams;
            // Each saved part is reported with its makeup id under a part-specific event name;
            // codes outside the four parts are skipped.
            for (int itemId : params.keySet()) {
                String makeUpId = String.valueOf(params.get(itemId).getMakeupId());
                String eventName;
                switch (itemId) {
                    case 200:
                        eventName = "makeup_mylook_save_eyes";
                        break;
                    case 100:
                        eventName = "makeup_mylook_save_brows";
                        break;
                    case 300:
                        eventName = "makeup_mylook_save_blush";
                        break;
                    case 400:
                        eventName = "makeup_mylook_save_lips";
                        break;
                    default:
                        continue;
                }

                StringValidator.validateParams(eventName, "makeup_id", makeUpId);
            }
        }
    }

    public void setPart(int part) {
        this.part = part;
    }

    public void applyLook(MakeupBean makeupBean) {
        if (myLook == null) {
            myLook = new MyLookBean();
        }

        // A null bean or id -1 clears the part, and changed is set only if a part was actually
        // removed.
        if (makeupBean != null && makeupBean.getMakeupId() != -1) {
            myLook.putMyLook(part, makeupBean);
            changed = true;
        } else if (myLook.removeMyLook(part)) {
            changed = true;
        }

        makeup.setMyLookBean(myLook);
        notifyLookStateChanged();
    }

    public void initLook(MakeupBean makeup, MakeupBean makeupBean) {
        // A null base falls back to the manager's My Look makeup.
        if (makeup == null) {
            makeup = MakeUpManager.getInstance().getMyLookMakeup();
        }
        MyLookBean look = makeup.getMyLookBean();
        this.makeup = makeup;
        if (look != null) {
            // Edits go to copy() rather than the stored bean, and saveLook hands the edited look
            // to the manager.
            myLook = look.copy();
        } else if (makeupBean != null && makeupBean.getMakeupId() > 0) {
            changed = true;
            MyLookBean myLookBean = new MyLookBean();
            myLook = myLookBean;
            myLookBean.putMyLook(200, makeupBean);
            myLookBean.putMyLook(100, makeupBean);
            myLookBean.putMyLook(300, makeupBean);
            myLookBean.putMyLook(400, makeupBean);
        }

        this.makeup.setMyLookBean(myLook);
        notifyLookStateChanged();
    }

    public int getPart() {
        return part;
    }

    public void setPartAlpha(int alpha) {
        if (myLook != null) {
            myLook.setMyPartLookAlpha(part, alpha);
            // Parameters are rebuilt from the base makeup after the alpha is set.
            myLook.initMyMakeupParams(makeup);
            changed = true;
        }
    }

    public int getPartAlpha() {
        if (myLook != null && myLook.partsLookParams.containsKey(part)) {
            return myLook.partsLookParams.get(part).getAlpha();
        }

        // -1 means the selected part has no parameters.
        return -1;
    }

    public MakeupBean getPartMakeup() {
        if (myLook == null) {
            return null;
        }
        MyLookParam param = myLook.getMyLookParam(part);
        if (param != null) {
            return MakeUpManager.getInstance().getMakeupById(param.getMakeupId());
        }

        return null;
    }

    public MakeupBean getBaseMakeup() {
        return makeup;
    }

    public boolean hasLook() {
        return myLook != null && myLook.hasLookParams();
    }

    public boolean isChanged() {
        return changed;
    }

    /**
     * Hands the edited look to the manager and returns the base makeup unchanged.
     */
    public MakeupBean saveLook() {
        MakeUpManager.getInstance().setMyLookBean(myLook);
        // 返回原来的美妆，不改变
        return makeup;
    }
}
