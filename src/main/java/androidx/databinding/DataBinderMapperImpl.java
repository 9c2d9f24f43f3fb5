/*
 * Maps layout ids and root tags to this app's data binding classes, and holds no state.
 * getDataBinder turns a layout id into its resource entry name and picks one of thirteen binding
 * classes. getLayoutId works the other way: it cuts the layout name out of a root tag and reads
 * the matching R.layout field by reflection.
 */
package androidx.databinding;

import android.view.View;

import com.callerix.editor.binding.BannerHomeBindingImpl;
import com.callerix.editor.binding.CountdownBinding;
import com.callerix.editor.binding.DetailPanelBinding;
import com.callerix.editor.binding.DualTextBinding;
import com.callerix.editor.binding.GalleryItemBindingImpl;
import com.callerix.editor.binding.IconTextBinding;
import com.callerix.editor.binding.PagerDotsBinding;
import com.callerix.editor.binding.PremiumScreenBinding;
import com.callerix.editor.binding.RecyclerListBinding;
import com.callerix.editor.binding.SaleOfferBinding;
import com.callerix.editor.binding.StudioFragmentBindingImpl;
import com.callerix.editor.binding.TutorialItemBindingImpl;
import com.callerix.editor.binding.WebDataBindingImpl;

import snapix.photoeditor.photoretouch.editingapps.R;

/**
 * The app's layout-to-binding table, which the data binding compiler would generate and
 * DataBindingUtil loads by name: each data binding layout with the binding class made for it.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Resources.getResourceEntryName throws Resources.NotFoundException for an id the app's
     * resources lack, so such an id never reaches the default branch.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Matched by entry name, so a layout another part has not written yet costs no R field.
        switch (view.getResources().getResourceEntryName(layoutId)) {
            case "a5": return new PremiumScreenBinding(component, view);
            case "ac": return new WebDataBindingImpl(component, view);
            case "ah": return new StudioFragmentBindingImpl(component, view);
            case "fr": return new BannerHomeBindingImpl(component, view);
            case "g9": return new GalleryItemBindingImpl(component, view);
            case "g_": return new TutorialItemBindingImpl(component, view);
            case "gi": return new SaleOfferBinding(component, view);
            case "jm": return new DetailPanelBinding(component, view);
            case "jn": return new DualTextBinding(component, view);
            case "jp": return new PagerDotsBinding(component, view);
            case "jr": return new RecyclerListBinding(component, view);
            case "js": return new IconTextBinding(component, view);
            case "jt": return new CountdownBinding(component, view);
            // Any other name ends here, including layouts bound with ViewBinding such as c7, cv
            // and b5.
            default: return null;
        }
    }

    @Override
    public int getLayoutId(String tag) {
        // Root tags read "layout/<name>_0".
        if (tag == null || !tag.startsWith("layout/")) return 0;
        // For "layout/g__0" the last underscore is at index 9, so the name is substring(7, 9),
        // which is "g_". Taking the last underscore keeps an underscore that is part of the name.
        // With no underscore, end is -1 and the whole rest is used.
        int end = tag.lastIndexOf('_');
        String name = tag.substring("layout/".length(), end > 0 ? end : tag.length());
        try {
            // getInt(null) works because R.layout fields are static. A name with no such field
            // throws NoSuchFieldException, which the catch below turns into 0.
            return R.layout.class.getField(name).getInt(null);
        } catch (ReflectiveOperationException e) {
            return 0;
        }
    }
}
