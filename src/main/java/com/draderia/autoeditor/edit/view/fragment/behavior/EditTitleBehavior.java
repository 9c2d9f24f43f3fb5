/*
 * Contract for the edit screen's title bar: restoring the hint button, back and save animations,
 * image path updates and the deep-link album icon.
 */
package com.draderia.autoeditor.edit.view.fragment.behavior;

public interface EditTitleBehavior extends BaseEditBehavior {

    void restoreFragmentHintBtn();

    void playFragmentInAnim2BackAndSave();

    void playFragmentOutAnim2BackAndSave();

    void updateImagePath(String path);

    void onLoadSuccess();

    void upDateDeeplinkAlbumIcon();

}
