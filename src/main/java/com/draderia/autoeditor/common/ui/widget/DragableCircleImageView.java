/*
 * Paints the image through a BitmapShader, either as a circle or as a rectangle with separately
 * rounded corners, with an optional stroked border, and lets the user drag the view inside its
 * parent. setImageDrawable turns the drawable into a bitmap, and onSizeChanged rebuilds the corner
 * rectangles. Both then call updateShader, which recomputes the paints, radii and scale matrix
 * once the bitmap and a non-zero size both exist; onDraw only reads that cached state. Touch
 * dragging and moveTo clamp the view's top-left corner into the limits from setBounds or the
 * parent size. Both then report the view's center to the OnDragListener and the WaterView.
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
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.draderia.autoeditor.ResourceIds;
import com.draderia.autoeditor.edit.view.widget.WaterView;

public class DragableCircleImageView extends AppCompatImageView {
   private static final ImageView.ScaleType DEFAULT_SCALE_TYPE;
   private static final Bitmap.Config BITMAP_CONFIG;
   private WaterView waterView;
   private BitmapShader shader;
   /**
    * The view area inset by borderWidth on every side; the bitmap is scaled to fill this area.
    */
   private final RectF contentRect = new RectF();
   private final RectF viewRect = new RectF();
   private final Matrix matrix = new Matrix();
   private final Paint bitmapPaint = new Paint();
   private final Paint borderPaint = new Paint();
   private int borderColor;
   private int borderWidth;
   private Bitmap bitmap;
   private ColorFilter colorFilter;
   /**
    * This is the radius of the circular border stroke, and circleRadius is the radius of the image
    * fill. For a 100x100 view with a border of 4, imageRadius is (100-4)/2 = 48 and circleRadius
    * is 92/2 = 46.
    */
   private float imageRadius;
   private float circleRadius;
   private int bitmapWidth;
   private int bitmapHeight;
   private boolean isTopLeftRounded;
   private boolean isBottomLeftRounded;
   private boolean isTopRightRounded;
   private boolean isBottomRightRounded;
   private RectF topLeftCorner;
   private RectF topRightCorner;
   private RectF bottomLeftCorner;
   private RectF bottomRightCorner;
   private RectF bounds;
   private DragableCircleImageView.OnDragListener dragListener;
   private boolean dragging;
   /**
    * The pointer's last raw screen position. Each ACTION_MOVE delta is measured from it.
    */
   private int lastRawX;
   private int lastRawY;
   /**
    * Optional clamp limits from setBounds. A maxX or maxY of 0 means the parent's width or height
    * is used instead, while a minX or minY of 0 is simply the left or top edge.
    */
   int minX;
   int minY;
   int maxX;
   int maxY;
   /**
    * The parent size is cached on ACTION_DOWN, or on the first moveTo while both are 0. Drags are
    * ignored while either value is 0.
    */
   private int parentHeight;
   private int parentWidth;
   private boolean isCircle;
   private int cornerRadius;

   public DragableCircleImageView(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
   }

   public DragableCircleImageView(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      this.borderColor = Color.BLACK;
      this.borderWidth = 0;
      this.minX = 0;
      this.maxX = 0;
      this.minY = 0;
      this.maxY = 0;
      this.isCircle = false;
      this.cornerRadius = 0;
      // isCircle and all four corner flags default to true, and cornerRadius defaults to 0. Each
      // value is read by its index into the styleable array.
      TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.DragableCircleImageView, defStyle, 0);
      this.borderWidth = a.getDimensionPixelSize(1, 0);
      this.borderColor = a.getColor(0, Color.BLACK);
      this.cornerRadius = a.getDimensionPixelSize(10, 0);
      this.isCircle = a.getBoolean(4, true);
      this.isTopLeftRounded = a.getBoolean(6, true);
      this.isBottomLeftRounded = a.getBoolean(5, true);
      this.isTopRightRounded = a.getBoolean(9, true);
      this.isBottomRightRounded = a.getBoolean(8, true);
      a.recycle();
   }

   /**
    * A BitmapDrawable yields its own bitmap. A ColorDrawable is rendered into a 2x2 bitmap because
    * it has no intrinsic size, and any other drawable is rendered at its intrinsic size. A
    * non-positive size makes createBitmap throw IllegalArgumentException; that and
    * OutOfMemoryError both return null, and onDraw then draws nothing.
    */
   private Bitmap toBitmap(Drawable drawable) {
      if (drawable == null) {
         return null;
      } else if (drawable instanceof BitmapDrawable) {
         return ((BitmapDrawable)drawable).getBitmap();
      } else {
         try {
            Bitmap bitmap;
            if (drawable instanceof BitmapDrawable) {
               bitmap = ((BitmapDrawable)drawable).getBitmap();
            } else {
               if (drawable instanceof ColorDrawable) {
                  bitmap = Bitmap.createBitmap(2, 2, BITMAP_CONFIG);
               } else {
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
   }

   private boolean isDragging() {
      return this.dragging;
   }

   /**
    * Does nothing until a bitmap and a non-zero width and height both exist, which is why both
    * setImageDrawable and onSizeChanged call it.
    */
   private void updateShader() {
      if (this.bitmap != null) {
         if (this.getWidth() != 0) {
            if (this.getHeight() != 0) {
               Shader.TileMode tileMode = Shader.TileMode.CLAMP;
               this.shader = new BitmapShader(this.bitmap, tileMode, tileMode);
               this.bitmapPaint.setAntiAlias(true);
               this.bitmapPaint.setShader(this.shader);
               this.borderPaint.setStyle(Paint.Style.STROKE);
               this.borderPaint.setAntiAlias(true);
               this.borderPaint.setColor(this.borderColor);
               this.borderPaint.setStrokeWidth((float)this.borderWidth);
               this.bitmapHeight = this.bitmap.getHeight();
               this.bitmapWidth = this.bitmap.getWidth();
               this.viewRect.set(0.0F, 0.0F, (float)this.getWidth(), (float)this.getHeight());
               this.imageRadius = Math.min((this.viewRect.height() - (float)this.borderWidth) / 2.0F, (this.viewRect.width() - (float)this.borderWidth) / 2.0F);
               this.contentRect.set((float)this.borderWidth, (float)this.borderWidth, this.viewRect.width() - (float)this.borderWidth, this.viewRect.height() - (float)this.borderWidth);
               this.circleRadius = Math.min(this.contentRect.height() / 2.0F, this.contentRect.width() / 2.0F);
               this.updateMatrix();
               this.invalidate();
            }
         }
      }
   }

   // Scales the bitmap to cover the content area and offsets it according to the scale type
   private void updateMatrix() {
      float borderedContentHeight = this.contentRect.height();
      float borderedContentWidth = this.contentRect.width();
      // In circle mode the image fits a square whose side is the smaller content side; for
      // example, 200x100 content becomes 100x100.
      if (this.isCircle) {
         borderedContentHeight = Math.min(borderedContentWidth, borderedContentHeight);
         borderedContentWidth = borderedContentHeight;
      }

      ScaleType scaleType = this.getScaleType();
      float scale;
      float offsetX;
      float offsetY;
      // Compares aspect ratios by cross-multiplying. A relatively wider bitmap is scaled to the
      // height and centered horizontally; otherwise it is scaled to the width. Example: a 400x200
      // bitmap into 100x100 gives 400*100 > 200*100, so the scale is 0.5, the scaled width is 200,
      // and offsetX = (100-200)*0.5 = -50, cropping 50px from each side.
      if ((float)this.bitmapWidth * borderedContentHeight > (float)this.bitmapHeight * borderedContentWidth) {
         scale = borderedContentHeight / (float)this.bitmapHeight;
         offsetX = (borderedContentWidth - (float)this.bitmapWidth * scale) * 0.5F;
         offsetY = 0.0F;
      } else {
         scale = borderedContentWidth / (float)this.bitmapWidth;
         offsetY = (borderedContentHeight - (float)this.bitmapHeight * scale) * 0.5F;
         offsetX = 0.0F;
      }

      // FIT_START drops the centering offset, and FIT_END doubles it so the image aligns to the
      // far edge (-100 in the example above). Any other scale type keeps the image centered.
      if (scaleType == ScaleType.FIT_START) {
         offsetX = 0.0F;
         offsetY = 0.0F;
      } else if (scaleType == ScaleType.FIT_END) {
         offsetX *= 2.0F;
         offsetY *= 2.0F;
      }

      // Centers the square inside the content area in circle mode. In rectangle mode the added
      // term is 0.
      float baseLeft = offsetX + (this.contentRect.width() - borderedContentWidth) / 2.0F;
      float baseTop = offsetY + (this.contentRect.height() - borderedContentHeight) / 2.0F;
      this.matrix.set(null);
      this.matrix.setScale(scale, scale);
      // The offset is rounded to whole pixels and then shifted by borderWidth, because contentRect
      // starts that far from the view's edge.
      this.matrix.postTranslate((float)((int)(baseLeft + 0.5F)) + (float)this.borderWidth, (float)((int)(baseTop + 0.5F)) + (float)this.borderWidth);
      this.shader.setLocalMatrix(this.matrix);
   }

   /**
    * Only notifies the listener, with fixEnable false; the view itself is not moved.
    */
   public void dragTo(int x, int y) {
      if (this.dragListener != null) {
         this.dragListener.onDrag(x, y, false);
      }
   }

   /**
    * maxX and maxY are right and bottom edges in parent coordinates. The view's width or height is
    * subtracted when clamping.
    */
   public void setBounds(int minX, int minY, int maxX, int maxY) {
      this.minX = minX;
      this.minY = minY;
      this.maxX = maxX;
      this.maxY = maxY;
   }

   /**
    * x and y are the desired center, converted to a top-left corner by subtracting half the size.
    * Example: width 40 and x 100 give destX 80, and with a parent width of 300 the upper limit is
    * 260. The listener and the WaterView receive the unclamped x and y.
    */
   public void moveTo(int x, int y, boolean triggerMoveByUser, boolean fixEnable) {
      int destX = x - this.getWidth() / 2;
      int destY = y - this.getHeight() / 2;
      // The parent size is read only when nothing is cached yet; later calls reuse the value
      // cached here or on ACTION_DOWN.
      if (this.getParent() != null && this.parentHeight == 0 && this.parentWidth == 0) {
         ViewGroup parentGroup = (ViewGroup)this.getParent();
         this.parentHeight = parentGroup.getHeight();
         this.parentWidth = parentGroup.getWidth();
      }

      int maxX = this.parentWidth - this.getWidth();
      int maxY = this.parentHeight - this.getHeight();
      int finalMinX = this.minX;
      int finalMaxX = maxX;
      if (this.maxX != 0) {
         finalMaxX = this.maxX - this.getWidth();
      }

      int finalMinY = this.minY;
      int finalMaxY = maxY;
      if (this.maxY != 0) {
         finalMaxY = this.maxY - this.getHeight();
      }

      if (destX < finalMinX) {
         destX = finalMinX;
      } else if (destX > finalMaxX) {
         destX = finalMaxX;
      }

      if (destY < finalMinY) {
         destY = finalMinY;
      } else if (destY > finalMaxY) {
         destY = finalMaxY;
      }

      this.setX((float)destX);
      this.setY((float)destY);
      if (triggerMoveByUser && this.dragListener != null) {
         this.dragListener.onDrag(x, y, fixEnable);
      }

      if (this.waterView != null) {
         this.waterView.updatePosition((float)x, (float)y, this.getWidth(), this.getHeight());
      }

   }

   public int getBorderColor() {
      return this.borderColor;
   }

   public int getBorderWidth() {
      return this.borderWidth;
   }

   @Override
   protected void onDraw(Canvas canvas) {
      if (this.bitmap == null) {
         return;
      }

      // The circle is centered in the view and uses circleRadius, which lies inside the border.
      if (isCircle) {
         canvas.drawCircle((float) getWidth() / 2.0F, (float) getHeight() / 2.0F,
                 this.circleRadius, this.bitmapPaint);
      } else {
         if (bounds != null) canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, bitmapPaint);
         // Corners whose rounding is disabled are painted square over the rounded rect
         if (!isTopLeftRounded && topLeftCorner != null)
            canvas.drawRect(topLeftCorner, bitmapPaint);
         if (!isTopRightRounded && topRightCorner != null)
            canvas.drawRect(topRightCorner, bitmapPaint);
         if (!isBottomLeftRounded && bottomLeftCorner != null)
            canvas.drawRect(bottomLeftCorner, bitmapPaint);
         if (!isBottomRightRounded && bottomRightCorner != null)
            canvas.drawRect(bottomRightCorner, bitmapPaint);
      }

      // The border is drawn after the image so the stroke lies on top. The rectangle is inset by
      // half the stroke width so the stroke stays inside the view, and its corner radii follow the
      // same rounding flags as the fill.
      if (this.borderWidth != 0) {
         if (isCircle) {
            canvas.drawCircle((float) (this.getWidth() / 2), (float) (this.getHeight() / 2), this.imageRadius, this.borderPaint);
         } else {
            float inset = (float) this.borderWidth / 2.0F;
            RectF borderRect = new RectF(inset, inset, (float) this.getWidth() - inset, (float) this.getHeight() - inset);
            float tl = isTopLeftRounded ? cornerRadius : 0.0F;
            float tr = isTopRightRounded ? cornerRadius : 0.0F;
            float br = isBottomRightRounded ? cornerRadius : 0.0F;
            float bl = isBottomLeftRounded ? cornerRadius : 0.0F;
            Path borderPath = new Path();
            borderPath.addRoundRect(borderRect, new float[]{tl, tl, tr, tr, br, br, bl, bl}, Path.Direction.CW);
            canvas.drawPath(borderPath, this.borderPaint);
         }
      }

   }

   @Override
   protected void onSizeChanged(int w, int h, int oldw, int oldh) {
      super.onSizeChanged(w, h, oldw, oldh);
      // The corner squares are cornerRadius on a side and sit in the four corners of the new size.
      // onDraw fills them only for corners whose rounding is turned off.
      this.bounds = new RectF(0, 0, w, h);
      this.topLeftCorner = new RectF(0, 0, this.cornerRadius, this.cornerRadius);
      this.bottomLeftCorner = new RectF(0, bounds.bottom -cornerRadius, this.cornerRadius, this.bounds.bottom);
      this.topRightCorner = new RectF(bounds.right -cornerRadius, 0, this.bounds.right, this.cornerRadius);
      this.bottomRightCorner = new RectF(bounds.right -cornerRadius, bounds.bottom -cornerRadius, this.bounds.right, this.bounds.bottom);
      this.updateShader();
   }

   @Override
   public boolean onTouchEvent(MotionEvent event) {
      // Raw screen coordinates are used because coordinates relative to this view would shift as
      // the view itself moves.
      int rawX = (int)event.getRawX();
      int rawY = (int)event.getRawY();
      switch(event.getAction() & MotionEvent.ACTION_MASK) {
      case MotionEvent.ACTION_DOWN:
         this.setPressed(true);
         this.dragging = false;
         // Stops the parent, for example a scrolling container, from intercepting the rest of the
         // gesture.
         this.getParent().requestDisallowInterceptTouchEvent(true);
         this.lastRawX = rawX;
         this.lastRawY = rawY;
         if (this.getParent() != null) {
            ViewGroup parentGroup = (ViewGroup)this.getParent();
            this.parentHeight = parentGroup.getHeight();
            this.parentWidth = parentGroup.getWidth();
         }
         break;
      case MotionEvent.ACTION_UP:
         if (this.isDragging()) {
            this.setPressed(false);
         }

         // onDragEnd fires on every ACTION_UP, including taps with no movement.
         if (this.dragListener != null) {
            this.dragListener.onDragEnd();
         }
         break;
      case MotionEvent.ACTION_MOVE:
         // Without a known parent size the limits cannot be computed, so the move is ignored and
         // the gesture is not treated as a drag.
         if (this.parentHeight > 0 && this.parentWidth > 0) {
            int deltaX = rawX - this.lastRawX;
            int deltaY = rawY - this.lastRawY;
            // The distance is truncated to an int, but any non-zero delta gives at least 1, so
            // only an exact zero delta is skipped.
            int moved = (int)Math.sqrt((double)(deltaX * deltaX + deltaY * deltaY));
            if (moved != 0) {
               this.dragging = true;
               float destX = this.getX() + (float)deltaX;
               float destY = this.getY() + (float)deltaY;
               float maxX = (float)(this.parentWidth - this.getWidth());
               float maxY = (float)(this.parentHeight - this.getHeight());
               float finalMinX = (float)this.minX;
               float finalMaxX = maxX;
               if (this.maxX != 0) {
                  finalMaxX = (float)(this.maxX - this.getWidth());
               }

               float finalMinY = (float)this.minY;
               float finalMaxY = maxY;
               if (this.maxY != 0) {
                  finalMaxY = (float)(this.maxY - this.getHeight());
               }

               if (destX < finalMinX) {
                  destX = finalMinX;
               } else if (destX > finalMaxX) {
                  destX = finalMaxX;
               }

               if (destY < finalMinY) {
                  destY = finalMinY;
               } else if (destY > finalMaxY) {
                  destY = finalMaxY;
               }

               this.setX(destX);
               this.setY(destY);
               // The last position is updated even when the view was clamped. Reversing direction
               // therefore moves the view at once, without first retracing the overshoot.
               this.lastRawX = rawX;
               this.lastRawY = rawY;
               if (this.dragListener != null) {
                  // The view's center is reported in parent coordinates, kept within 0 to the
                  // parent's size.
                  int x = (int)(destX + (float)this.getWidth() / 2.0F);
                  int y = (int)(destY + (float)this.getHeight() / 2.0F);
                  if (x < 0) {
                     x = 0;
                  }

                  if (x > this.parentWidth) {
                     x = this.parentWidth;
                  }

                  if (y < 0) {
                     y = 0;
                  }

                  if (y > this.parentHeight) {
                     y = this.parentHeight;
                  }

                  this.dragListener.onDrag(x, y, false);
                  if (this.waterView != null) {
                     this.waterView.updatePosition((float)x, (float)y, this.getWidth(), this.getHeight());
                  }
               }
            }
         } else {
            this.dragging = false;
         }
      }

      // While dragging, the event is consumed here. Otherwise the superclass handles it, so
      // ordinary press and click handling still works.
      return this.isDragging() ? true : super.onTouchEvent(event);
   }

   @Override
   public void setAdjustViewBounds(boolean adjustViewBounds) {
      // Only false is accepted. true throws, and false does nothing because the superclass is
      // never called.
      if (adjustViewBounds) {
         throw new IllegalArgumentException("adjustViewBounds not supported.");
      }
   }

   public void setBorderColor(int borderColor) {
      if (borderColor != this.borderColor) {
         this.borderColor = borderColor;
         this.borderPaint.setColor(this.borderColor);
         this.invalidate();
      }
   }

   public void setBorderWidth(int borderWidth) {
      if (borderWidth != this.borderWidth) {
         // A new width changes contentRect, both radii and the matrix, so everything is
         // recomputed. A new color, by contrast, only needs a repaint.
         this.borderWidth = borderWidth;
         this.updateShader();
      }
   }

   @Override
   public void setColorFilter(ColorFilter cf) {
      if (cf != this.colorFilter) {
         this.colorFilter = cf;
         // The filter is set on the shader paint that onDraw uses, not passed to the superclass.
         this.bitmapPaint.setColorFilter(this.colorFilter);
         this.invalidate();
      }
   }

   @Override
   public void setImageDrawable(Drawable drawable) {
      super.setImageDrawable(drawable);
      // The bitmap is rebuilt after the superclass stores the drawable. A drawable that cannot be
      // converted leaves a null bitmap, and nothing is drawn.
      this.bitmap = this.toBitmap(drawable);
      this.updateShader();
   }

   public void setOnDragListener(DragableCircleImageView.OnDragListener listener) {
      this.dragListener = listener;
   }

   public void setUpShowWaterView(WaterView view) {
      // The WaterView receives the center and this view's size after each drag step and each
      // moveTo.
      this.waterView = view;
   }

   static {
      DEFAULT_SCALE_TYPE = ImageView.ScaleType.CENTER_CROP;
      BITMAP_CONFIG = Bitmap.Config.ARGB_8888;
   }

   public interface OnDragListener {
      /**
       * x and y are the view's center in parent coordinates. fixEnable comes from moveTo and is
       * false for drags and dragTo.
       */
      void onDrag(int x, int y, boolean fixEnable);

      void onDragEnd();
   }
}
