/*
 * Renderer for a color-adjust filter. Each frame, onDrawFrame hands the face data to the render
 * and parses filter data from a lazily built plist path. It then pushes the shared ColorBean's
 * target color, threshold and blend alpha as uniforms for filter 1201 and renders. Face data
 * reaches the render only through uploadFaceData.
 */
package com.draderia.autoeditor.edit.tools.colors;

import com.draderia.autoeditor.render2.BaseGlRenderer;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.Lazy;
import kotlin.LazyKt;

import org.dallator.core.MTFilterType;
import org.dallator.core.filtergl.facedata.MTFilterFaceDataJNI;
import org.dallator.core.types.FaceData;
import org.dallator.parse.FilterData;
import org.dallator.parse.FilterDataHelper;
import org.dallator.render.ColorAdjustRender;

public final class ColorsGLSurface extends BaseGlRenderer<ColorAdjustRender> {

    public static final Companion Companion = new Companion(null);
    /**
     * Folder and id that locate the filter data and address its uniforms.
     */
    public static final String FILTER_PATH = "filter/3000/1201";
    public static final int FILTER_ID = 1201;
    public static final String DST_COLOR_KEY = "dstColor";
    public static final String COLOR_THRESHOLD_KEY = "colorThreshold";
    public static final String SATURATION_ALPHA_KEY = "saturationAlpha";
    public static final String BLEND_ALPHA_KEY = "blendAlpha";
    /**
     * Kotlin property reference for configPath, built once in the static block.
     */
    static final kotlin.reflect.KProperty1[] configPathDelegates;
    private final Lazy configPath;
    private FaceData faceData;
    private MTFilterFaceDataJNI faceDataJni;
    private final ColorBean colorBean;

    @Override
    protected void onInit() {

    }

    public final void setFaceData(FaceData faceData) {
        this.faceData = faceData;
    }

    /**
     * Creates the JNI face holder once and reuses it, overwriting its contents on each call.
     */
    public final void uploadFaceData(FaceData faceData) {
        if (this.faceDataJni == null) {
            this.faceDataJni = new MTFilterFaceDataJNI();
        }

        MTFilterFaceDataJNI faceDataJni = this.faceDataJni;

        faceDataJni.SetFaceDataFromNativeFace(faceData);
    }


    @Override
    protected void onDestroy() {
        input.glRelease();
    }

    @Override
    protected void onDrawFrame() {
        // Passes the holder from the last uploadFaceData, which is null before the first call.
        input.setFaceData(faceDataJni);
        // Filter data is parsed again every frame from filter/3000/1201/drawArray.plist.
        FilterData data = FilterDataHelper.parserFilterData(FILTER_PATH, this.drawToFboA());
        input.setFilterData(data);
        // The integer threshold becomes a one-element float array, e.g. 40 becomes {40.0f}.
        input.changeUniformValue_floatArray(FILTER_ID, DST_COLOR_KEY, colorBean.getDstColor(), MTFilterType.uvt_VECT3);
        input.changeUniformValue_floatArray(FILTER_ID, COLOR_THRESHOLD_KEY, new float[]{(float) colorBean.getColorThreshold()}, MTFilterType.uvt_FLOAT);
        input.changeUniformValue_floatArray(FILTER_ID, BLEND_ALPHA_KEY, new float[]{colorBean.getBlendAlpha()}, MTFilterType.uvt_FLOAT);
        // Values are read from the shared ColorBean every frame, so changes to the bean show on
        // the next draw.
        this.renderWithFilter(input);

    }

    /**
     * Returns the same ColorBean instance given to the constructor.
     */
    public final ColorBean ensureNotStarted() {
        return this.colorBean;
    }

    public ColorsGLSurface(int width, int height, ColorAdjustRender render, ColorBean colorBean) {
        super(width, height, render);
        this.colorBean = colorBean;

        // Kotlin's lazy evaluates ColorsGLSurfaceConfigPath once, on first access, and reuses the
        // string afterwards.
        this.configPath = LazyKt.lazy(ColorsGLSurfaceConfigPath.INSTANCE);
    }

    /**
     * Returns the lazily computed plist path.
     */
    private final String drawToFboA() {
        Lazy lazyConfigPath = this.configPath;
        kotlin.reflect.KProperty1 property = configPathDelegates[0];
        return (String) lazyConfigPath.getValue();
    }

    static {
        configPathDelegates = new kotlin.reflect.KProperty1[]{Reflection.property1(new kotlin.jvm.internal.PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ColorsGLSurface.class), "configPath", "getConfigPath()Ljava/lang/String;"))};
    }

    /**
     * Empty holder; the DefaultConstructorMarker constructor only delegates to the private one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
