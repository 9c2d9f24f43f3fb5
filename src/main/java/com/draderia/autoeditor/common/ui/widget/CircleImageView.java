/*
 * Draws its drawable through a BitmapShader filled into a circle or a rounded rectangle, with an
 * optional stroke border on top. setImageDrawable turns the drawable into a bitmap, onSizeChanged
 * builds the view and corner rectangles, and updateShader rebuilds the shader, border paint,
 * bounds, radii and a center-crop style matrix whenever the bitmap, size or border width changes.
 * onDraw fills the chosen shape with that shader and strokes the border last. Nothing is drawn
 * until a bitmap exists.
 */
package com.draderia.autoeditor.common.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.draderia.autoeditor.ResourceIds;

/**
 * @Description: 圆角, 圆形图片
 */
public class CircleImageView extends AppCompatImageView {

    private static final ImageView.ScaleType DEFAULT_SCALE_TYPE = ScaleType.CENTER_CROP;
    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;


    /**
     * innerBounds is the view shrunk by borderWidth on every side, and the image is fitted into
     * it; outerBounds is the whole view.
     */
    private final RectF innerBounds = new RectF();
    private final RectF outerBounds = new RectF();

    /**
     * 圆角矩形矩阵
     */
    private RectF viewBounds;
    /**
     * Each corner rect is a cornerRadius square at that corner of viewBounds, rebuilt in
     * onSizeChanged.
     */
    private RectF topLeftRect;
    private RectF bottomLeftRect;
    private RectF topRightRect;
    private RectF bottomRightRect;
    private final Matrix shaderMatrix = new Matrix();

    /**
     * 画笔
     */
    // bitmap的画笔，应用画笔的图像填充
    private final Paint imagePaint = new Paint();
    // 边框的画笔
    private final Paint borderPaint = new Paint();


    //边框颜色
    private int borderColor = Color.BLACK;
    //边框宽度
    private int borderWidth = 0;

    private Bitmap bitmap;
    private BitmapShader shader;

    //半径
    private float borderRadius;
    private float innerRadius;
    //宽高
    private int bitmapHeight;
    private int bitmapWidth;

    //是否设置为圆
    private boolean isCircle = false;
    //圆角半径
    private int cornerRadius = 0;
    /**
     * 是否是直角
     */
    private boolean topLeftSquare;
    private boolean bottomLeftSquare;
    private boolean topRightSquare;
    private boolean bottomRightSquare;
    private ColorFilter colorFilter;


    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Attributes are read by styleable index; isCircle and all four corner flags default to
        // true, border width and corner radius to 0.
        TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.CircleImageView, defStyle, 0);

        borderWidth = a.getDimensionPixelSize(1, 0);
        borderColor = a.getColor(0, Color.BLACK);
        cornerRadius = a.getDimensionPixelSize(10, 0);
        isCircle = a.getBoolean(4, true);
        topLeftSquare = a.getBoolean(6, true);
        bottomLeftSquare = a.getBoolean(5, true);
        topRightSquare = a.getBoolean(9, true);
        bottomRightSquare = a.getBoolean(8, true);

        a.recycle();
    }


    /**
     * Returns null for a null drawable or when no bitmap can be made; a BitmapDrawable gives its
     * own bitmap, other drawables are rendered into a new one.
     */
    private Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }

        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        try {
            Bitmap bitmap;

            //直接拿bitmao
            if (drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            } else {
                if (drawable instanceof ColorDrawable) {
                    // A ColorDrawable has no intrinsic size, so a 2x2 bitmap holds its color and
                    // the CLAMP shader stretches it over the whole shape.
                    bitmap = Bitmap.createBitmap(2, 2, BITMAP_CONFIG);
                } else {
                    // A drawable with no intrinsic size reports -1, which makes createBitmap throw
                    // IllegalArgumentException, caught below as null.
                    bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), BITMAP_CONFIG);
                }
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
            }
            return bitmap;
        } catch (OutOfMemoryError e) {
            return null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    //颜色填充 边框 圆心 半径 宽高比 等的设置
    //通过一些计算设置了边框的边界比例、要绘制内容的比例，然后给 imagePaint 新建了一个着色器，这个着色器是用 BitmapShader.TileMode.CLAMP 规则根据图片大小新建的。
    //在最后调用 invalidate() 请求重绘视图
    private void updateShader() {
        // With no bitmap or no size there is nothing to fit; onSizeChanged or setImageDrawable
        // call this again once both exist.
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }

        //画一层
        //TileMode.CLAMP——捏合模式，边缘色自动延伸扩展；
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        imagePaint.setAntiAlias(true);//抗锯齿
        imagePaint.setShader(shader);//设置渲染

        //空心边框
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);

        bitmapHeight = bitmap.getHeight();
        bitmapWidth = bitmap.getWidth();

        //整个外边界的宽高
        outerBounds.set(0, 0, getWidth(), getHeight());
        //半径
        borderRadius = Math.min((outerBounds.height() - borderWidth) / 2.0f, (outerBounds.width() - borderWidth) / 2.0f);
        //内边界
        innerBounds.set(borderWidth, borderWidth, outerBounds.width() - borderWidth, outerBounds.height() - borderWidth);
        //内边界半径
        innerRadius = Math.min(innerBounds.height() / 2.0f, innerBounds.width() / 2.0f);

        updateShaderMatrix();
        invalidate();
    }

    /**
     * 设置图片的放大或缩小 (ScaleType.CENTER_CROP  根据原图纵横比例最小的那部分，放吧维持与原图的比例不变；另外一个根据这部分给放大)
     */
    private void updateShaderMatrix() {
        float scale;
        float dx = 0;
        float dy = 0;
        //要绘制的内容矩阵
        float width = innerBounds.height();
        float height = innerBounds.width();

        if (isCircle) {
            float minSize = Math.min(height, width);
            width = minSize;
            height = minSize;
        }

        //获取图像和控件的缩放比例 fitCenter 是让图像按照完长宽比例缩放；centerCrop 是让宽或者高 达到最大的伸缩
        ScaleType scaleType = getScaleType();

        //根据图片的宽和高进行对比选择合适的缩放比例
        if (bitmapWidth * width > bitmapHeight * height) {
            //使用高进行缩放
            scale = width / (float) bitmapHeight;
            // The scale makes the bitmap cover the area and the overflow is split evenly. Example:
            // inner 100x100, bitmap 200x100: 200*100 > 100*100, so scale = 100/100 = 1 and dx =
            // (100 - 200) / 2 = -50, cropping 50 px per side.
            dx = (height - bitmapWidth * scale) * 0.5f;
        } else {
            //使用宽进行缩放
            scale = height / (float) bitmapWidth;
            // Otherwise the bitmap is scaled to the inner width and centered vertically, with dy
            // zero or negative.
            dy = (width - bitmapHeight * scale) * 0.5f;
        }

        //平移偏差值
        if (scaleType == ScaleType.FIT_START) {
            // FIT_START drops the offset, aligning the crop to the top-left; FIT_END doubles it,
            // aligning to the bottom-right; any other scale type keeps the centered crop.
            dx = 0;
            dy = 0;
        } else if (scaleType == ScaleType.FIT_END) {
            dx = dx * 2;
            dy = dy * 2;
        }

        // Centers the fitted area inside innerBounds, nonzero only in circle mode. Example: inner
        // 200x100 gives a 100 square and xd = 50.
        float xd = (innerBounds.width() - height) / 2;
        float yd = (innerBounds.height() - width) / 2;

        shaderMatrix.set(null);
        shaderMatrix.setScale(scale, scale);
        // Offsets are rounded to whole pixels and shifted by borderWidth so the image starts
        // inside the border.
        shaderMatrix.postTranslate((int) (dx + xd + 0.5f) + borderWidth, (int) (dy + yd + 0.5f) + borderWidth);
        shader.setLocalMatrix(shaderMatrix);
    }

    public int getBorderColor() {
        return borderColor;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    //绘制
    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }

        if (isCircle) {
            //绘制 填充圆
            canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, innerRadius, imagePaint);
        } else {
            if (viewBounds != null) {
                canvas.drawRoundRect(viewBounds, cornerRadius, cornerRadius, imagePaint);
            }

            // The rounded rectangle covers the whole view; each corner whose flag is false is
            // squared by filling its corner rect with the same shader.
            if (!topLeftSquare && topLeftRect != null) {
                canvas.drawRect(topLeftRect, imagePaint);
            }

            if (!topRightSquare && topRightRect != null) {
                canvas.drawRect(topRightRect, imagePaint);
            }

            if (!bottomLeftSquare && bottomLeftRect != null) {
                canvas.drawRect(bottomLeftRect, imagePaint);
            }

            if (!bottomRightSquare && bottomRightRect != null) {
                canvas.drawRect(bottomRightRect, imagePaint);
            }
        }

        //绘制 空心边界
        if (borderWidth != 0) {
            // The border follows the image's shape. It is drawn last, so it sits on top of the
            // image.
            if (isCircle) {
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, borderRadius, borderPaint);
            } else {
                // Inset by half the stroke width so the full stroke stays inside the view.
                float inset = borderWidth / 2.0f;
                RectF borderRect = new RectF(inset, inset, getWidth() - inset, getHeight() - inset);
                // Same rule as the fill: a true flag keeps cornerRadius, false gives a square
                // corner.
                float tl = topLeftSquare ? cornerRadius : 0.0f;
                float tr = topRightSquare ? cornerRadius : 0.0f;
                float br = bottomRightSquare ? cornerRadius : 0.0f;
                float bl = bottomLeftSquare ? cornerRadius : 0.0f;
                Path borderPath = new Path();
                borderPath.addRoundRect(borderRect, new float[]{tl, tl, tr, tr, br, br, bl, bl}, Path.Direction.CW);
                canvas.drawPath(borderPath, borderPaint);
            }
        }
    }

    //更新宽和高之后在更新shader
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewBounds = new RectF(0, 0, w, h);

        // 左上角
        topLeftRect = new RectF(0, 0, cornerRadius, cornerRadius);

        // 左下角
        bottomLeftRect = new RectF(0, viewBounds.bottom - cornerRadius, cornerRadius, viewBounds.bottom);

        // 右上角
        topRightRect = new RectF(viewBounds.right - cornerRadius, 0, viewBounds.right, cornerRadius);

        // 右下角
        bottomRightRect = new RectF(viewBounds.right - cornerRadius, viewBounds.bottom - cornerRadius,
                viewBounds.right, viewBounds.bottom);

        updateShader();
    }

    @Override
    public void setAdjustViewBounds(boolean adjustViewBounds) {
        // Only false is accepted, and it is not passed on to the superclass; true throws.
        if (adjustViewBounds) {
            throw new IllegalArgumentException("adjustViewBounds not supported.");
        }
    }

    public void setBorderColor(int borderColor) {
        if (borderColor == this.borderColor) {
            return;
        }

        this.borderColor = borderColor;
        // Only the paint changes and the geometry stays as it is, so a redraw is enough without
        // rebuilding the shader.
        borderPaint.setColor(this.borderColor);
        invalidate();
    }

    public void setBorderWidth(int borderWidth) {
        if (borderWidth == this.borderWidth) {
            return;
        }

        this.borderWidth = borderWidth;

        // Border width moves innerBounds, both radii and the shader offset, so the shader is
        // rebuilt.
        updateShader();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        if (cf == colorFilter) {
            return;
        }

        colorFilter = cf;
        // The filter goes on imagePaint, since onDraw paints through it rather than through the
        // superclass.
        imagePaint.setColorFilter(colorFilter);
        invalidate();
    }

    //TypeArray中设置了 src 就会调用到这里
    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // If the view has no size yet only bitmap is kept, and onSizeChanged builds the shader
        // later.
        bitmap = toBitmap(drawable);
        updateShader();
    }
}
