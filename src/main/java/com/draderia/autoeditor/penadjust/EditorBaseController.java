/*
 * Base for tools that edit a private copy of the session's working image, with their own undo
 * history. The constructor copies the image and pushes the copy as the first step. Undo and redo
 * restore a step into that copy and rebuild the Android Bitmap. commitEditor hands the copy to the
 * session as one new step.
 */
package com.draderia.autoeditor.penadjust;

import android.graphics.Bitmap;

import com.draderia.autoeditor.edit.presenter.stack.FunctionImgStack;
import com.draderia.library.common.util.BitmapUtils;

import org.dallator.core.types.NativeBitmap;

/**
 * 编辑控制器基类
 */
public class EditorBaseController {

    protected NativeBitmap nativeBitmap;
    private EditSession editor;
    protected Bitmap bitmap;
    protected Bitmap previousBitmap;
    protected FunctionImgStack imgStack;

    public EditorBaseController(EditSession editSession) {
        editor = editSession;
        NativeBitmap original = editSession.getEditBitmap();
        // The session must already hold an image, because copy() is called on it without a null
        // check.
        nativeBitmap = original.copy();
        imgStack = new FunctionImgStack();
        imgStack.pushCacheImg(nativeBitmap);
    }

    public boolean canRedo() {
        return imgStack.canRedo();
    }

    public boolean canUndo() {
        return imgStack.canUndo();
    }

    public void release() {
        if (imgStack != null) {
            imgStack.clear();
        }
        BitmapUtils.recycleBitmap(bitmap);
        BitmapUtils.recycleBitmap(previousBitmap);
    }

    public NativeBitmap getNativeBitmap() {
        return nativeBitmap;
    }

    public Bitmap getBitmap() {
        // Recycles the Bitmap left over from the last refresh, then converts nativeBitmap only if
        // no usable Bitmap remains.
        if (previousBitmap != null && previousBitmap != bitmap) {
            BitmapUtils.recycleBitmap(previousBitmap);
        }
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = nativeBitmap.getImage();
        }
        return bitmap;
    }

    public void commitEditor() {
        // The session adopts nativeBitmap itself and recycles its own previous image, so after
        // this call the copy belongs to the session.
        editor.applyBitmap(nativeBitmap);
    }

    public boolean redo() {
        boolean redo = imgStack.redo(nativeBitmap);
        if (redo) {
            refreshBitmaps();
        }
        return redo;
    }

    protected void refreshBitmaps() {
        // The old Bitmap is kept instead of recycled; the next getBitmap or release recycles it.
        previousBitmap = bitmap;
        bitmap = nativeBitmap.getImage();
    }

    public boolean undo() {
        boolean undo = imgStack.undo(nativeBitmap);
        if (undo) {
            refreshBitmaps();
        }
        return undo;
    }

}
