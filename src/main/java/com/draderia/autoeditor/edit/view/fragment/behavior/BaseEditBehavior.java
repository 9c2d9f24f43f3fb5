/*
 * Shared setup contract for edit-screen components. Each component gets a router level and path,
 * is initialised with a duplicated GL surface view and an edit session, and forwards sub-function
 * events to a listener.
 */
package com.draderia.autoeditor.edit.view.fragment.behavior;

import com.draderia.autoeditor.edit.util.EditARouter;
import com.draderia.autoeditor.edit.view.fragment.base.BaseEditFragment;
import com.draderia.autoeditor.penadjust.EditSession;
import com.android.component.mvp.fragment.IComponentBehavior;

import org.dallator.library.opengl.MTGLSurfaceView;

public interface BaseEditBehavior extends IComponentBehavior {

    void attachARouterLevel(EditARouter.ARouterLevel level, String path);

    void init(MTGLSurfaceView mDuplicatedSurfaceView, EditSession editSession);

    void setOnSubFunctionEventListener(BaseEditFragment.SubFunctionEventListener listener);

}
