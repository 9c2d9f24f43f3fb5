/*
 * Keeps one process-wide instance that writes an edit history stack to a fixed folder in the
 * internal cache, reads it back and deletes it. Writes and deletes run one at a time, in call
 * order, on a single background thread. loadEditStack reads on the caller's thread and is not
 * ordered against those queued tasks.
 */
package com.draderia.autoeditor.penadjust;

import com.draderia.autoeditor.edit.presenter.stack.EditImgStack;
import com.draderia.library.common.util.FileHelper;
import com.draderia.library.common.util.Logger;
import com.draderia.library.common.util.StorageDirUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 编辑保存控制器
 */
public class EditSaveController {
    private static String TAG = "EditSaveController";

    private static EditSaveController instance;

    private EditExitCallback exitCallback;

    private final ExecutorService saveExecutor = Executors.newSingleThreadExecutor();

    private EditSaveController() {
    }

    public static EditSaveController getInstance() {
        if (instance == null) {
            // The second null check inside the lock stops threads that passed the first check
            // together from creating a second instance.
            synchronized (EditSaveController.class) {
                if (instance == null) {
                    instance = new EditSaveController();
                }
            }
        }
        return instance;
    }

    private static final String saveDir = StorageDirUtils.getInternalCacheDirPath() + ".editSave/";


    public void saveEditStack(EditImgStack stack) {
        Logger.logInfo(TAG, "saveEditImgStack :" + stack + ", " + saveDir);
        // A null stack is only logged; nothing is written.
        if (stack != null) {
            saveExecutor.execute(() -> {
                FileHelper.writeObject(saveDir, stack);
            });
        }
    }

    /**
     * The stack of an edit left unsaved, or null when there is none. Reads the file on the
     * caller's thread.
     */
    public EditImgStack loadEditStack() {
        Object stack = FileHelper.readObject(saveDir);
        return stack instanceof EditImgStack ? (EditImgStack) stack : null;
    }

    public void discardEditStack() {
        Logger.logInfo(TAG, "hasExitEditImgStack...");
        // The exit callback runs at once on the caller's thread, before the folder delete is
        // queued.
        if(exitCallback != null) {
            exitCallback.onEditExit();
        }
        saveExecutor.execute(() -> {
            FileHelper.deleteDir(saveDir);
        });
    }

    public interface EditExitCallback {
        void onEditExit();
    }
}
