/*
 * Loads one category of function models for a store page and hands it to the view, with the
 * integer mode choosing the list: 0 retouch, 1 tools, 2 makeup, 3 filter. reload shows the loading
 * state, then runs the lookup on the CPU executor. The background task replaces the shared
 * functionModels list in one step and calls refreshPage with whether it came out empty.
 * refreshItem and the column count read the same list and mode, so item positions are those from
 * the last load.
 */
package com.draderia.autoeditor.edit.mykit.store;

import android.content.Context;

import com.draderia.autoeditor.edit.mykit.model.BaseFunctionModel;
import com.draderia.autoeditor.edit.mykit.model.FunctionModelFactory;
import com.draderia.autoeditor.edit.mykit.view.FunctionStorePagerView;
import com.draderia.library.common.util.ThreadPoolManager;
import com.android.component.mvp.e.b.MvpPresenter;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class FunctionStorePresenter extends MvpPresenter<FunctionStorePagerView> {

    private final Context context;
    /**
     * Shared with the view through getFunctionModels; the load task clears and refills it, and
     * refreshItem finds positions in it.
     */
    private final ArrayList<BaseFunctionModel> functionModels = new ArrayList<>();
    /**
     * Fixed at construction; picks the factory list in loadFunctions and the grid width in
     * getColumnCount.
     */
    private final int mode;

    public FunctionStorePresenter(Context context, int mode) {
        this.context = context;
        this.mode = mode;
    }

    /**
     * The flag only reaches the makeup and filter getters; modes 0 and 1 load the same way either
     * way.
     */
    public final void reload(boolean reload) {
        getView().showLoading();
        loadFunctions(reload);
    }

    private void loadFunctions(boolean reload) {
        ThreadPoolManager.getCpuExecutor()
                .execute(new Runnable() {
                    @Override
                    public final void run() {
                        // Filled in a local list first, so the shared list is cleared and refilled
                        // only once the factory calls have returned.
                        List<BaseFunctionModel> models = new ArrayList<>();
                        // A mode outside 0 to 3 matches no case, leaves the list empty and ends in
                        // refreshPage(true).
                        switch (mode) {
                            case 0: {
                                models.addAll(FunctionModelFactory.getInstance().getRetouchModels());
                            }
                            break;
                            case 1: {
                                FunctionModelFactory factory = FunctionModelFactory.getInstance();
                                Intrinsics.checkExpressionValueIsNotNull(factory, "FunctionModelFactory.getInstance()");
                                models.addAll(factory.getToolModels());
                            }
                            break;
                            case 2: {
                                List<BaseFunctionModel> makeupModels = FunctionModelFactory.getInstance().getMakeupModels(reload);
                                // A null result counts as an empty list rather than failing
                                // addAll.
                                if (makeupModels != null) {
                                    models.addAll(makeupModels);
                                }
                            }
                            break;
                            case 3: {
                                List<BaseFunctionModel> filterModels = FunctionModelFactory.getInstance().getFilterModels(reload);
                                if (filterModels != null) {
                                    models.addAll(filterModels);
                                }
                            }
                            break;
                        }

                        getFunctionModels().clear();
                        getFunctionModels().addAll(models);
                        getView().refreshPage(getFunctionModels().isEmpty());
                    }
                });
    }

    public final void refreshItem(BaseFunctionModel functionModel) {
        Intrinsics.checkParameterIsNotNull(functionModel, "functionModel");
        // indexOf compares with equals; a model that is not on this page gives -1 and no item is
        // notified.
        int position = functionModels.indexOf(functionModel);
        if (position >= 0) {
            getView().notifyItem(position);
        }
    }

    public final boolean updateGroupState(String groupId, boolean downloading, boolean downloaded) {
        Intrinsics.checkParameterIsNotNull(groupId, "groupId");
        return FunctionModelFactory.getInstance().updateFilterDownloadStatus(groupId, downloading, downloaded);
    }

    public final Context getContext() {
        return context;
    }

    public final ArrayList<BaseFunctionModel> getFunctionModels() {
        return functionModels;
    }

    public final int getMode() {
        return mode;
    }

    public final int getColumnCount() {
        // The filter page (mode 3) uses 5 columns; every other mode uses 4.
        return mode == 3 ? 5 : 4;
    }

    /**
     * Acts only on the filter page and always passes reload=true, so it can be called on every
     * page and only mode 3 reloads; reloadAsMakeup does the same for mode 2.
     */
    public final void reloadAsFilter() {
        if (mode == 3) {
            reload(true);
        }
    }

    public final void reloadAsMakeup() {
        if (mode == 2) {
            reload(true);
        }
    }

}
