/*
 * Fills four registries inherited from ConfigClassFactory that wire the app's screens into the
 * component framework. The first maps each activity class to a container wrapper class, and the
 * second maps each container class to a config class. The third maps each component class to the
 * wrapper class that builds it, and the fourth maps each config class to the ordered list of
 * component classes it hosts. Nothing is registered until initClzMap has run once. Every component
 * class placed in a list below also has an entry in the wrapper registry, so keep the two in step
 * when adding a component.
 */
package com.android.component.mvp.fragment.config;

import com.android.component.mvp.fragment.IComponent;
import com.draderia.autoeditor.camera.view.CameraActivity;
import com.draderia.autoeditor.camera.view.a.CameraContainerConfig;
import com.draderia.autoeditor.camera.view.fragment.CameraBottomComponent;
import com.draderia.autoeditor.camera.view.fragment.CameraBottomComponentWrapper;
import com.draderia.autoeditor.camera.view.fragment.CameraCenterComponent;
import com.draderia.autoeditor.camera.view.fragment.CameraCenterComponentWrapper;
import com.draderia.autoeditor.camera.view.fragment.CameraContainer;
import com.draderia.autoeditor.camera.view.fragment.CameraContainerWrapper;
import com.draderia.autoeditor.camera.view.fragment.CameraTipsComponent;
import com.draderia.autoeditor.camera.view.fragment.CameraTipsComponentWrapper;
import com.draderia.autoeditor.camera.view.fragment.CameraTitleComponent;
import com.draderia.autoeditor.camera.view.fragment.CameraTitleComponentWrapper;
import com.draderia.autoeditor.camera.view.fragment.CheckPhotoComponent;
import com.draderia.autoeditor.camera.view.fragment.CheckPhotoComponentWrapper;
import com.draderia.autoeditor.camera.view.fragment.MagicFragment;
import com.draderia.autoeditor.camera.view.fragment.MagicFragmentWrapper;
import com.draderia.autoeditor.camera.view.fragment.MainCameraComponent;
import com.draderia.autoeditor.camera.view.fragment.MainCameraComponentWrapper;
import com.draderia.autoeditor.camera.view.fragment.PVCameraComponent;
import com.draderia.autoeditor.camera.view.fragment.PVCameraComponentWrapper;
import com.draderia.autoeditor.edit.foundation.FoundationFragment;
import com.draderia.autoeditor.edit.foundation.FoundationComponentWrapper;
import com.draderia.autoeditor.edit.hairdye.HairDyeFineTuneFragment;
import com.draderia.autoeditor.edit.hairdye.HairDyeFineTuneWrapper;
import com.draderia.autoeditor.edit.hairdye.HairDyeFragment;
import com.draderia.autoeditor.edit.hairdye.HairDyeWrapper;
import com.draderia.autoeditor.edit.makeup.MakeUpFragment;
import com.draderia.autoeditor.edit.makeup.MakeUpComponentWrapper;
import com.draderia.autoeditor.edit.mykit.FunctionStoreComponent;
import com.draderia.autoeditor.edit.mykit.FunctionStoreComponentWrapper;
import com.draderia.autoeditor.edit.mykit.MyKitBottomComponent;
import com.draderia.autoeditor.edit.mykit.MyKitBottomComponentWrapper;
import com.draderia.autoeditor.edit.mykit.MykitManageActivity;
import com.draderia.autoeditor.edit.mykit.view.MykitManageContainer;
import com.draderia.autoeditor.edit.mykit.view.MykitManageConfig;
import com.draderia.autoeditor.edit.mykit.view.MykitContainerWrapper;
import com.draderia.autoeditor.edit.retouch.glitter.GlitterFragment;
import com.draderia.autoeditor.edit.retouch.glitter.GlitterFragmentWrapper;
import com.draderia.autoeditor.edit.retouch.matte.MatteFragment;
import com.draderia.autoeditor.edit.retouch.matte.MatteComponentWrapper;
import com.draderia.autoeditor.edit.tools.background.BackgroundFragment;
import com.draderia.autoeditor.edit.tools.background.BackgroundFragmentWrapper;
import com.draderia.autoeditor.edit.tools.blur.BlurFragment;
import com.draderia.autoeditor.edit.tools.blur.BlurFragmentWrapper;
import com.draderia.autoeditor.edit.tools.bokeh.BokehFragment;
import com.draderia.autoeditor.edit.tools.bokeh.BokehFragmentWrapper;
import com.draderia.autoeditor.edit.tools.colors.ColorsFragment;
import com.draderia.autoeditor.edit.tools.colors.ColorsFragmentWrapper;
import com.draderia.autoeditor.edit.tools.enhance.EnhanceFragment;
import com.draderia.autoeditor.edit.tools.enhance.EnhanceComponentWrapper;
import com.draderia.autoeditor.edit.tools.eraser.EraserFragment;
import com.draderia.autoeditor.edit.tools.eraser.EraserFragmentWrapper;
import com.draderia.autoeditor.edit.view.EditActivity;
import com.draderia.autoeditor.edit.view.b.EditContainerConfig;
import com.draderia.autoeditor.edit.view.fragment.AcneFragment;
import com.draderia.autoeditor.edit.view.fragment.AcneFragmentWrapper;
import com.draderia.autoeditor.edit.view.fragment.BeautyMagicFragment;
import com.draderia.autoeditor.edit.view.fragment.BlackEyeFragment;
import com.draderia.autoeditor.edit.view.fragment.BrightenFragment;
import com.draderia.autoeditor.edit.view.fragment.BrightenFragmentWrapper;
import com.draderia.autoeditor.edit.view.fragment.CutFragment;
import com.draderia.autoeditor.edit.view.fragment.CutFragmentWrapper;
import com.draderia.autoeditor.edit.view.fragment.EditBottomComponent;
import com.draderia.autoeditor.edit.view.fragment.EditBottomComponentWrapper;
import com.draderia.autoeditor.edit.view.fragment.EditContainer;
import com.draderia.autoeditor.edit.view.fragment.EditFilterFragment;
import com.draderia.autoeditor.edit.view.fragment.EditFilterFragmentWrapper;
import com.draderia.autoeditor.edit.view.fragment.EditMenuComponent;
import com.draderia.autoeditor.edit.view.fragment.EditMenuComponentWrapper;
import com.draderia.autoeditor.edit.view.fragment.EditRelightFragment;
import com.draderia.autoeditor.edit.view.fragment.EditRelightFragmentWrapper;
import com.draderia.autoeditor.edit.view.fragment.EditTitleComponent;
import com.draderia.autoeditor.edit.view.fragment.EditTitleComponentWrapper;
import com.draderia.autoeditor.edit.view.fragment.HeightenFragment;
import com.draderia.autoeditor.edit.view.fragment.HeightenFragmentWrapper;
import com.draderia.autoeditor.edit.view.fragment.MyKitFilterComponent;
import com.draderia.autoeditor.edit.view.fragment.MyKitFilterComponentWrapper;
import com.draderia.autoeditor.edit.view.fragment.MyKitMakeupComponent;
import com.draderia.autoeditor.edit.view.fragment.MyKitMakeupComponentWrapper;
import com.draderia.autoeditor.edit.view.fragment.MyKitMenuFragment;
import com.draderia.autoeditor.edit.view.fragment.MyKitMenuFragmentWrapper;
import com.draderia.autoeditor.edit.view.fragment.PrismFragment;
import com.draderia.autoeditor.edit.view.fragment.PrismFragmentWrapper;
import com.draderia.autoeditor.edit.view.fragment.RemoveWrinkleFragment;
import com.draderia.autoeditor.edit.view.fragment.RemoveWrinkleFragmentWrapper;
import com.draderia.autoeditor.edit.view.fragment.ReshapeFragment;
import com.draderia.autoeditor.edit.view.fragment.ReshapeFragmentWrapper;
import com.draderia.autoeditor.edit.view.fragment.RotationFragment;
import com.draderia.autoeditor.edit.view.fragment.RotationFragmentWrapper;
import com.draderia.autoeditor.edit.view.fragment.ScaleFragment;
import com.draderia.autoeditor.edit.view.fragment.ScaleFragmentWrapper;
import com.draderia.autoeditor.edit.view.fragment.SculptFragment;
import com.draderia.autoeditor.edit.view.fragment.SculptFragmentWrapper;
import com.draderia.autoeditor.edit.view.fragment.SkinFragment;
import com.draderia.autoeditor.edit.view.fragment.SkinFragmentWrapper;
import com.draderia.autoeditor.edit.view.fragment.SmoothFragment;
import com.draderia.autoeditor.edit.view.fragment.SmoothFragmentWrapper;
import com.draderia.autoeditor.edit.view.fragment.SmoothPresetsFragment;
import com.draderia.autoeditor.edit.view.fragment.SmoothPresetsFragmentWrapper;
import com.draderia.autoeditor.edit.view.fragment.ToolsFragment;
import com.draderia.autoeditor.edit.view.fragment.ToolsFragmentWrapper;
import com.draderia.autoeditor.edit.view.fragment.VignetteFragment;
import com.draderia.autoeditor.edit.view.fragment.VignetteFragmentWrapper;
import com.draderia.autoeditor.edit.view.fragment.WhitenFragment;
import com.draderia.autoeditor.edit.view.fragment.WhitenFragmentWrapper;
import com.draderia.autoeditor.edit.view.fragment.BeautyMagicFragmentWrapper;
import com.draderia.autoeditor.edit.view.fragment.BlackEyeFragmentWrapper;
import com.draderia.autoeditor.edit.view.fragment.EditContainerWrapper;
import com.draderia.autoeditor.purchase.view.PayActivity;
import com.draderia.autoeditor.purchase.view.GooglePolicySubscribeComponentWrapper;
import com.draderia.autoeditor.purchase.view.PaySubscribeVariantComponentWrapper;
import com.draderia.autoeditor.purchase.view.AirbrushPolicyComponentWrapper;
import com.draderia.autoeditor.purchase.view.PaySubscribeV2ComponentWrapper;
import com.draderia.autoeditor.purchase.view.HolidayBannerComponentWrapper;
import com.draderia.autoeditor.purchase.view.PaySubscribeComponentWrapper;
import com.draderia.autoeditor.purchase.view.PayContainerWrapper;
import com.draderia.autoeditor.purchase.view.PayContentComponentWrapper;
import com.draderia.autoeditor.purchase.view.PayBannerComponentWrapper;
import com.draderia.autoeditor.purchase.view.AlternatePayContainerWrapper;
import com.draderia.autoeditor.purchase.view.PurchaseComponentWrapper;
import com.draderia.autoeditor.purchase.view.GooglePolicySubscribeComponent;
import com.draderia.autoeditor.purchase.view.SubscribeItemsFragment;
import com.draderia.autoeditor.purchase.view.SubscribeOptionsFragment;
import com.draderia.autoeditor.purchase.view.HolidaySubscribeFragment;
import com.draderia.autoeditor.purchase.view.PayPolicyFragment;
import com.draderia.autoeditor.purchase.view.HolidayBannerFragment;
import com.draderia.autoeditor.purchase.view.SplashPayActivity;
import com.draderia.autoeditor.purchase.view.NewUserPayFragment;
import com.draderia.autoeditor.purchase.view.NewUserPayBannerFragment;
import com.draderia.autoeditor.purchase.view.PayBannerFragment;
import com.draderia.autoeditor.purchase.view.PayWithPolicyFragment;
import com.draderia.autoeditor.purchase.view.PurchaseFragment;
import com.draderia.autoeditor.purchase.view.config.PurchaseActivityConfig;
import com.draderia.autoeditor.purchase.view.config.PurchaseFragmentConfig;

import java.util.ArrayList;

/**
 * Final subclass that only populates the registries declared in ConfigClassFactory and keeps no
 * state of its own beyond them.
 */
public final class ConfigClassFactoryImpl extends ConfigClassFactory {
    /**
     * 初始化 Activity/Fragment Map
     */
    @Override
    public final void initClzMap() {

        // Activity to container wrapper: five activities, each with a distinct key, so no entry
        // replaces another. ConfigMaker.containerWrapper creates whatever wrapper class the
        // factory reports for an activity with newInstance, so a wrapper class needs a no-argument
        // constructor it can reach.
        mActivityConfigs.put(EditActivity.class, EditContainerWrapper.class);
        mActivityConfigs.put(CameraActivity.class, CameraContainerWrapper.class);
        // MykitManageActivity gets its own wrapper, separate from the edit screen, even though the
        // MyKit components otherwise live in the edit package.
        mActivityConfigs.put(MykitManageActivity.class, MykitContainerWrapper.class);
        // SplashPayActivity and PayActivity are both in the purchase package yet map to different
        // wrappers (PayContainerWrapper here, AlternatePayContainerWrapper next), so one can be
        // changed without touching the other.
        mActivityConfigs.put(SplashPayActivity.class, PayContainerWrapper.class);
        mActivityConfigs.put(PayActivity.class, AlternatePayContainerWrapper.class);

        // Container to config: a container's components are found in two steps, first its config
        // class here (ConfigMaker.ofConfig), then that config's list further down
        // (ConfigMaker.ofComponents). All five config classes named here have a list registered
        // below.
        mContainerConfigs.put(CameraContainer.class, CameraContainerConfig.class);
        mContainerConfigs.put(EditContainer.class, EditContainerConfig.class);
        // A fragment used as a container: NewUserPayFragment takes PurchaseActivityConfig, whose
        // list holds only PurchaseFragment and NewUserPayBannerFragment.
        mContainerConfigs.put(NewUserPayFragment.class, PurchaseActivityConfig.class);
        // The MyKit management container resolves to the two-component MyKit list at the end of
        // this method.
        mContainerConfigs.put(MykitManageContainer.class, MykitManageConfig.class);
        // PayWithPolicyFragment, also a fragment acting as a container, takes
        // PurchaseFragmentConfig, the eight-component purchase list.
        mContainerConfigs.put(PayWithPolicyFragment.class, PurchaseFragmentConfig.class);

        // Component to wrapper: 57 entries with distinct keys, one for each distinct component
        // class across the five lists below (58 list slots, with PurchaseFragment counted twice).
        // A wrapper's name does not always mirror its component's name, so look the pairing up
        // here rather than inferring it.
        mComponentWrappers.put(EditBottomComponent.class, EditBottomComponentWrapper.class);
        mComponentWrappers.put(ReshapeFragment.class, ReshapeFragmentWrapper.class);
        mComponentWrappers.put(BackgroundFragment.class, BackgroundFragmentWrapper.class);
        mComponentWrappers.put(PayBannerFragment.class, PayBannerComponentWrapper.class);
        // PurchaseFragment is hosted by two configs but has only this wrapper entry;
        // ConfigMaker.wrapper caches one wrapper per component class, so requests from either
        // container return the same wrapper instance.
        mComponentWrappers.put(PurchaseFragment.class, PurchaseComponentWrapper.class);
        mComponentWrappers.put(MyKitBottomComponent.class, MyKitBottomComponentWrapper.class);
        mComponentWrappers.put(AcneFragment.class, AcneFragmentWrapper.class);
        mComponentWrappers.put(EnhanceFragment.class, EnhanceComponentWrapper.class);
        mComponentWrappers.put(BlackEyeFragment.class, BlackEyeFragmentWrapper.class);
        // The holiday subscribe fragment is built by the V2 subscribe wrapper, not by a wrapper
        // named after it.
        mComponentWrappers.put(HolidaySubscribeFragment.class, PaySubscribeV2ComponentWrapper.class);
        mComponentWrappers.put(HeightenFragment.class, HeightenFragmentWrapper.class);
        mComponentWrappers.put(FoundationFragment.class, FoundationComponentWrapper.class);
        mComponentWrappers.put(BokehFragment.class, BokehFragmentWrapper.class);
        mComponentWrappers.put(PrismFragment.class, PrismFragmentWrapper.class);
        mComponentWrappers.put(HairDyeFineTuneFragment.class, HairDyeFineTuneWrapper.class);
        mComponentWrappers.put(EditTitleComponent.class, EditTitleComponentWrapper.class);
        // Camera title, tips, center, bottom and the two camera components are registered here in
        // mixed order with edit entries; order in this block carries no grouping.
        mComponentWrappers.put(CameraTitleComponent.class, CameraTitleComponentWrapper.class);
        mComponentWrappers.put(ColorsFragment.class, ColorsFragmentWrapper.class);
        mComponentWrappers.put(MyKitMakeupComponent.class, MyKitMakeupComponentWrapper.class);
        mComponentWrappers.put(GlitterFragment.class, GlitterFragmentWrapper.class);
        // BeautyMagicFragment is the edit list's entry; the camera list uses MagicFragment,
        // registered on the next line.
        mComponentWrappers.put(BeautyMagicFragment.class, BeautyMagicFragmentWrapper.class);
        mComponentWrappers.put(MagicFragment.class, MagicFragmentWrapper.class);
        mComponentWrappers.put(SculptFragment.class, SculptFragmentWrapper.class);
        // The pay policy fragment maps to AirbrushPolicyComponentWrapper, another pairing whose
        // names differ.
        mComponentWrappers.put(PayPolicyFragment.class, AirbrushPolicyComponentWrapper.class);
        mComponentWrappers.put(EraserFragment.class, EraserFragmentWrapper.class);
        mComponentWrappers.put(GooglePolicySubscribeComponent.class, GooglePolicySubscribeComponentWrapper.class);
        mComponentWrappers.put(WhitenFragment.class, WhitenFragmentWrapper.class);
        mComponentWrappers.put(SkinFragment.class, SkinFragmentWrapper.class);
        mComponentWrappers.put(RotationFragment.class, RotationFragmentWrapper.class);
        mComponentWrappers.put(EditMenuComponent.class, EditMenuComponentWrapper.class);
        mComponentWrappers.put(MyKitMenuFragment.class, MyKitMenuFragmentWrapper.class);
        mComponentWrappers.put(CameraTipsComponent.class, CameraTipsComponentWrapper.class);
        // SubscribeItemsFragment is built by the subscribe variant wrapper, distinct from the
        // wrapper used for SubscribeOptionsFragment further down.
        mComponentWrappers.put(SubscribeItemsFragment.class, PaySubscribeVariantComponentWrapper.class);
        mComponentWrappers.put(VignetteFragment.class, VignetteFragmentWrapper.class);
        mComponentWrappers.put(EditRelightFragment.class, EditRelightFragmentWrapper.class);
        mComponentWrappers.put(CheckPhotoComponent.class, CheckPhotoComponentWrapper.class);
        mComponentWrappers.put(CutFragment.class, CutFragmentWrapper.class);
        mComponentWrappers.put(BrightenFragment.class, BrightenFragmentWrapper.class);
        // The new-user banner fragment is built by PayContentComponentWrapper, not by
        // PayBannerComponentWrapper, which serves PayBannerFragment.
        mComponentWrappers.put(NewUserPayBannerFragment.class, PayContentComponentWrapper.class);
        mComponentWrappers.put(ScaleFragment.class, ScaleFragmentWrapper.class);
        mComponentWrappers.put(HolidayBannerFragment.class, HolidayBannerComponentWrapper.class);
        mComponentWrappers.put(BlurFragment.class, BlurFragmentWrapper.class);
        mComponentWrappers.put(ToolsFragment.class, ToolsFragmentWrapper.class);
        // SubscribeOptionsFragment gets the plain subscribe wrapper; the V2 and variant wrappers
        // above belong to other fragments.
        mComponentWrappers.put(SubscribeOptionsFragment.class, PaySubscribeComponentWrapper.class);
        mComponentWrappers.put(EditFilterFragment.class, EditFilterFragmentWrapper.class);
        mComponentWrappers.put(MatteFragment.class, MatteComponentWrapper.class);
        mComponentWrappers.put(CameraCenterComponent.class, CameraCenterComponentWrapper.class);
        mComponentWrappers.put(FunctionStoreComponent.class, FunctionStoreComponentWrapper.class);
        mComponentWrappers.put(RemoveWrinkleFragment.class, RemoveWrinkleFragmentWrapper.class);
        mComponentWrappers.put(HairDyeFragment.class, HairDyeWrapper.class);
        mComponentWrappers.put(MainCameraComponent.class, MainCameraComponentWrapper.class);
        mComponentWrappers.put(MakeUpFragment.class, MakeUpComponentWrapper.class);
        mComponentWrappers.put(MyKitFilterComponent.class, MyKitFilterComponentWrapper.class);
        mComponentWrappers.put(PVCameraComponent.class, PVCameraComponentWrapper.class);
        mComponentWrappers.put(SmoothFragment.class, SmoothFragmentWrapper.class);
        mComponentWrappers.put(SmoothPresetsFragment.class, SmoothPresetsFragmentWrapper.class);
        // Last wrapper entry; every class added to a component list must also get a line in this
        // block.
        mComponentWrappers.put(CameraBottomComponent.class, CameraBottomComponentWrapper.class);


        // 相机
        {
            // Camera config: eight components. The list is an ArrayList, so whoever reads it sees
            // this insertion order.
            ArrayList<Class<? extends IComponent>> componentClazz = new ArrayList<>();
            componentClazz.add(MainCameraComponent.class);
            // Both the main camera component and the PV camera component sit in the same container
            // list.
            componentClazz.add(PVCameraComponent.class);
            componentClazz.add(CameraTitleComponent.class);
            componentClazz.add(CameraCenterComponent.class);
            componentClazz.add(MagicFragment.class);
            componentClazz.add(CheckPhotoComponent.class);
            componentClazz.add(CameraTipsComponent.class);
            // The bottom bar is added last in the camera list.
            componentClazz.add(CameraBottomComponent.class);

            // Keyed by the config class, not by CameraContainer, which reaches this list through
            // its CameraContainerConfig entry above.
            mCompontents.put(CameraContainerConfig.class, componentClazz);
        }

        // 编辑
        {
            // Edit config, the largest list at 38 components. It holds three groups: the screen
            // frame (bottom bar, title, menu, MyKit menu), 31 tool fragments, and three filter and
            // makeup panels.
            ArrayList<Class<? extends IComponent>> componentClazz = new ArrayList<>();
            componentClazz.add(EditBottomComponent.class);
            componentClazz.add(EditTitleComponent.class);
            componentClazz.add(EditMenuComponent.class);
            componentClazz.add(MyKitMenuFragment.class);

            // Start of the 31 tool fragments, running from BeautyMagicFragment through
            // MakeUpFragment.
            componentClazz.add(BeautyMagicFragment.class);
            componentClazz.add(SmoothFragment.class);
            componentClazz.add(SmoothPresetsFragment.class);
            componentClazz.add(AcneFragment.class);
            // FoundationFragment comes from the foundation package yet sits among the
            // view.fragment retouch tools; the list mixes packages freely.
            componentClazz.add(FoundationFragment.class);
            componentClazz.add(RemoveWrinkleFragment.class);
            componentClazz.add(WhitenFragment.class);
            componentClazz.add(BrightenFragment.class);
            componentClazz.add(BlackEyeFragment.class);
            componentClazz.add(SkinFragment.class);
            // MatteFragment and, two lines down, GlitterFragment come from the retouch packages;
            // the other tools here are from tools or view.fragment.
            componentClazz.add(MatteFragment.class);
            componentClazz.add(ReshapeFragment.class);
            componentClazz.add(GlitterFragment.class);
            componentClazz.add(HeightenFragment.class);
            componentClazz.add(HairDyeFragment.class);
            componentClazz.add(HairDyeFineTuneFragment.class);
            componentClazz.add(ScaleFragment.class);
            componentClazz.add(SculptFragment.class);
            // ToolsFragment is followed by the geometry and background tools (rotation,
            // background, cut, enhance, blur and so on).
            componentClazz.add(ToolsFragment.class);
            componentClazz.add(RotationFragment.class);
            componentClazz.add(BackgroundFragment.class);
            componentClazz.add(CutFragment.class);
            componentClazz.add(EnhanceFragment.class);
            componentClazz.add(BlurFragment.class);
            componentClazz.add(VignetteFragment.class);
            componentClazz.add(BokehFragment.class);
            componentClazz.add(EditRelightFragment.class);
            componentClazz.add(ColorsFragment.class);
            componentClazz.add(PrismFragment.class);
            componentClazz.add(EraserFragment.class);
            componentClazz.add(MakeUpFragment.class);

            // The MyKit filter and makeup components and the edit filter fragment close the list
            // after the tool block.
            componentClazz.add(MyKitFilterComponent.class);
            componentClazz.add(MyKitMakeupComponent.class);
            componentClazz.add(EditFilterFragment.class);

            // EditContainer resolves to this list via its EditContainerConfig entry.
            mCompontents.put(EditContainerConfig.class, componentClazz);
        }

        // 内购
        {
            // Purchase fragment config: eight pay-screen components, each with a wrapper entry
            // above.
            ArrayList<Class<? extends IComponent>> componentClazz = new ArrayList<>();
            componentClazz.add(HolidayBannerFragment.class);
            componentClazz.add(PayBannerFragment.class);
            componentClazz.add(SubscribeOptionsFragment.class);
            // PurchaseFragment also appears in the PurchaseActivityConfig list below.
            componentClazz.add(PurchaseFragment.class);
            componentClazz.add(PayPolicyFragment.class);
            componentClazz.add(SubscribeItemsFragment.class);
            componentClazz.add(GooglePolicySubscribeComponent.class);
            componentClazz.add(HolidaySubscribeFragment.class);

            // Reached from PayWithPolicyFragment through its PurchaseFragmentConfig entry.
            mCompontents.put(PurchaseFragmentConfig.class, componentClazz);
        }

        // 购买
        {
            // Smaller purchase config with two components, reached from NewUserPayFragment through
            // its PurchaseActivityConfig entry.
            ArrayList<Class<? extends IComponent>> componentClazz = new ArrayList<>();
            // The same component class as in the list above, so ConfigMaker's per-class wrapper
            // cache hands both lists the same wrapper.
            componentClazz.add(PurchaseFragment.class);
            componentClazz.add(NewUserPayBannerFragment.class);
            mCompontents.put(PurchaseActivityConfig.class, componentClazz);
        }

        // MyKit
        {
            // MyKit management config: the function store and the MyKit bottom bar.
            ArrayList<Class<? extends IComponent>> componentClazz = new ArrayList<>();
            componentClazz.add(FunctionStoreComponent.class);
            componentClazz.add(MyKitBottomComponent.class);
            // Reached from MykitManageContainer via MykitManageConfig; the activity side maps
            // MykitManageActivity to MykitContainerWrapper at the top.
            mCompontents.put(MykitManageConfig.class, componentClazz);
        }
    }
}
