/*
 * Static helpers that open editor pages by router path, plus the enum of tool names carried in the
 * function_name extra. getIntentEditorFunction builds the intent; EditActivity's
 * initSwitchFunction maps the name back with Function.valueOf and calls the matching show method.
 * filterId is shared static state: EditActivity posts it after opening the filter page and then
 * clears it.
 */
package com.draderia.autoeditor.edit.view;

import android.content.Context;
import android.content.Intent;

import com.draderia.autoeditor.edit.makeup.entity.MakeupBean;
import com.draderia.autoeditor.edit.util.EditARouter;

/**
 *  直接进入编辑器功能拓展
 */
public class EditorFunction {

    public static String filterId = "";
    public static MakeupBean lookCache = null;

    /**
     * valueOf matches the constant names, not the name field; each constant's field holds the same
     * text.
     */
    public enum Function {
        NONE("NONE"),
        Eraser("Eraser"),
        MakeUp("MakeUp"),
        Filter("Filter"),
        BackgroundRemove("BackgroundRemove"),
        Bokeh("Bokeh"),
        Acne("Acne"),
        Lengthen("Lengthen"),
        BodyTunner("BodyTunner")
        ;

        Function(String name) {
            this.name = name;
        }

        public String name;

        public String getName() {
            return name;
        }
    }

    public static void showTools() {
        EditARouter.getInstance().createPageBuilder("/ToolsFragment").setAnimated(true).setAddToBackStack(true).navigate();
    }

    public static void showMakeups() {
        // Unlike the tools, filters and acne pages, the makeup page is not added to the router's
        // back stack.
        EditARouter.getInstance().createPageBuilder("/MakeUpFragment").setAnimated(true).setAddToBackStack(false).navigate();
    }

    public static void showFilters() {
        EditARouter.getInstance().createPageBuilder("/EditFilterFragment").setAnimated(true).setAddToBackStack(true).navigate();
    }

    public static void showAcne() {
        EditARouter.getInstance().createPageBuilder("/AcneFragment").setAnimated(true).setAddToBackStack(true).navigate();
    }

    /**
     * The sub-page helpers under /ToolsFragment are called after showTools, which opens the parent
     * page first.
     */
    public static void showToolsEraser() {
        EditARouter.getInstance().createPageBuilder("/ToolsFragment/EraserFragment").setAnimated(true).navigate();
    }

    public static void showToolsBackgroundRemove() {
        EditARouter.getInstance().createPageBuilder("/ToolsFragment/BackgroundFragment").setAnimated(true).setFullScreen(true).navigate();
    }

    public static void showToolsBokeh() {
        EditARouter.getInstance().createPageBuilder("/ToolsFragment/BokehFragment").setAnimated(true).navigate();
    }

    public static void showToolsLengthen() {
       EditARouter.getInstance().createPageBuilder("/HeightenFragment").navigate();
    }

    public static void showToolsBodyTunner() {
        EditARouter.getInstance().createPageBuilder("/ReshapeFragment").navigate();
    }

    public static Intent getIntentEditorFunction(Context context, String functionName) {
        Intent intent = new Intent(context, EditActivity.class);
        intent.putExtra("function_name",functionName);
        return intent;
    }

}
