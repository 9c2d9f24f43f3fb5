/*
 * Routes a click in an edit fragment to that fragment by view id: cancel, confirm, open help, or
 * dismiss the help layout. Rapid repeat clicks are dropped first. For confirm and help it also
 * calls an optional no-argument method on the concrete fragment by reflection, so a subclass can
 * add a step without the base class declaring it.
 */
package com.draderia.autoeditor.edit.view.fragment.base;

import android.view.View;

import com.draderia.autoeditor.analytics3.EventBuilder;
import com.draderia.autoeditor.analytics3.PageNavigator;
import com.draderia.library.common.util.ClickGuard;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import snapix.photoeditor.photoretouch.editingapps.R;

public class BaseClick {


   public static  void  handlerClick(View v , BaseEditFragment context){
        // Returning here drops the whole click, statistics included, so a double tap cannot run
        // cancel or ok twice.
        if (ClickGuard.isRapidClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.gv: //退出
                context.statisticsCancel();
                context.cancel();
                break;

            case R.id.hi: //对勾完成
                context.statisticsOk();
                if (context.isSampleFuncFragment()) {
                    // Only sample-function fragments queue a func_use event carrying their
                    // function name, and they queue it before ok() runs.
                    PageNavigator.getInstance().pushParams(EventBuilder.create("func_use").put("func", context.getEditFucName()).getParams());
                }
                context.ok();
                try {
                    Class<? extends BaseEditFragment> aClass = context.getClass();
                    // getDeclaredMethod searches only the runtime class itself, so a
                    // featureUsageCount declared in a superclass is not found. Any failure is only
                    // printed, and the confirm, which already ran, is unaffected.
                    Method method = aClass.getDeclaredMethod("featureUsageCount");
                    method.setAccessible(true);
                    method.invoke(context);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
                break;

            case R.id.xg://help
                context.go2VideoHelp();
                try {
                    Class<? extends BaseEditFragment> aClass = context.getClass();
                    // The same reflective lookup applies here: stopHelpBtnAnim must be declared on
                    // the concrete class, and failures are only printed after help has opened.
                    Method method = aClass.getDeclaredMethod("stopHelpBtnAnim");
                    method.setAccessible(true);
                    method.invoke(context);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.a0a:
            case R.id.as8:

                context.dismissHelpLayout();
                break;
        }

    }
}
