/*
 * Keeps AbsLayer objects keyed by string id and passes the drawing, sizing, image and touch
 * callbacks it implements on to each of them, so a view can treat many layers as one
 * LayerComponent. A LinkedHashMap holds the layers, so they are visited in the order they were
 * first added. draw therefore paints earlier layers first, and later layers end up on top.
 * Callbacks that return a boolean OR every layer's answer with the non-short-circuit operator, so
 * each layer still sees the event after another has handled it. Null layers may be stored, and
 * every loop skips them.
 */
package org.dallator.widget.layeredimageview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.dallator.widget.layeredimageview.layer.AbsLayer;

/**
 * 图层管理器。
 * 管理任意个数的LayerComponent的描画。本类中添加的LayerComponent图层次序以添加次序为准。
 */
public class LayerManager implements LayerComponent {
	
    private static final String TAG = "org.dallator.widget.layeredimageview.c";

    /**
     * Maps id to layer. Insertion order fixes both the draw order and the order in which layers
     * receive events. Putting an existing id replaces the layer but keeps its original position,
     * because LinkedHashMap does not reorder an entry when its key is inserted again.
     */
    private LinkedHashMap<String, AbsLayer> layers = new LinkedHashMap<String, AbsLayer>();
    
    /**
     * Returns the layer stored under id only if it is an instance of targetClass, already cast to
     * that type. A missing id, a null layer or a layer of another class all give null rather than
     * a ClassCastException. For example, asking for DrawMaskLayer.class under an id that holds
     * some other AbsLayer subclass returns null.
     */
    public <T extends AbsLayer> T getLayer(Class<T> targetClass, String id) {
        AbsLayer layer = layers.get(id);
        if (layer != null && targetClass.isInstance(layer)) {
            return targetClass.cast(layer);
        }
        
        return null;
    }

    /**
     * 清空图层
     */
    public void clear() {
        layers.clear();
    }

    @Override
    public void draw(Canvas canvas) {
		// Walks the layers in insertion order, so the first layer added is painted first and each
		// later one is painted over it. Null entries are skipped.
		Set<Entry<String, AbsLayer>> set = layers.entrySet();
		for (Iterator<Entry<String, AbsLayer>> iterator = set.iterator(); iterator.hasNext();) {
			Entry<String, AbsLayer> entry = iterator.next();
			AbsLayer l = entry.getValue();
			if (l != null) {
				l.draw(canvas);				
			}
			
		}
    }

    /**
     * A new id puts the layer at the end of the draw order. An existing id swaps the layer in
     * place and keeps the old position. A null layer is accepted, and every forwarding loop then
     * ignores it.
     */
    public void addLayer(String id, AbsLayer layer) {
        layers.put(id, layer);
    }

    public void setLayerVisible(String id, boolean visible) {
    	// Does nothing when id is unknown or maps to null.
    	AbsLayer l = layers.get(id);
        if (l != null) {
            l.setVisible(visible);
        }
    }

    @Override
    public void onScaleEnd(LayerEvent event) {
		// The callback returns nothing, so no layer can stop it from reaching the layers after it;
		// each non-null layer is told in insertion order.
		Set<Entry<String, AbsLayer>> set = layers.entrySet();
		for (Iterator<Entry<String, AbsLayer>> iterator = set.iterator(); iterator.hasNext();) {
			Entry<String, AbsLayer> entry = iterator.next();
			if (entry.getValue() != null) entry.getValue().onScaleEnd(event);
		}
    }

    public boolean isLayerVisible(String id) {
    	// Gives false both for a hidden layer and for an id with no layer, so callers cannot tell
    	// those two cases apart from this result.
    	AbsLayer l = layers.get(id);
        return l != null && l.isVisible();
    }

    /**
     * 移除指定id的组份。
     * 
     * @param id
     * @return 移除前的组份对象
     */
    public AbsLayer removeLayer(String id) {
        // Returns the removed layer, or null if id was absent or mapped to null. The remaining
        // layers keep their relative order.
        return layers.remove(id);
    }

    /**
     * 置所有的图层为不可视。
     */
    public void hideAll() {
    	Set<Entry<String, AbsLayer>> set = layers.entrySet();
    	for (Iterator<Entry<String, AbsLayer>> iterator = set.iterator(); iterator.hasNext();) {
    		AbsLayer l = iterator.next().getValue();
    		if (l != null) {
    			l.setVisible(false);
    		}
    	}
    }

    @Override
    public boolean onScale(LayerEvent event) {
        // Starts false and ORs in each layer's result. With layer A returning true and layer B
        // returning false, the result is true, and B still receives the event because | evaluates
        // both sides. With no layers the result is false.
        boolean handled = false;
		
		for (Map.Entry<String, AbsLayer> entry : layers.entrySet()) {
			handled = handled | (entry.getValue() != null && entry.getValue().onScale(event));
		}
        
        return handled;
    }

    /**
     * 置所有的图层为可视。
     */
    public void showAll() {
    	Set<Entry<String, AbsLayer>> set = layers.entrySet();
    	for (Iterator<Entry<String, AbsLayer>> iterator = set.iterator(); iterator.hasNext();) {
    		AbsLayer l = iterator.next().getValue();
    		if (l != null) {
    			l.setVisible(true);
    		}
    	}
    }

	@Override
	public boolean onScaleBegin(LayerEvent event) {
        boolean handled = false;
		
		for (Map.Entry<String, AbsLayer> entry : layers.entrySet()) {
			handled = handled | (entry.getValue() != null && entry.getValue().onScaleBegin(event));
		}
        
        return handled;
	}

	@Override
	public boolean canScrollHorizontally(int direction) {
        // True when at least one non-null layer can scroll in this direction. An empty manager
        // reports false.
        boolean hasOverflow = false;
		
		for (Map.Entry<String, AbsLayer> entry : layers.entrySet()) {
			hasOverflow = hasOverflow | (entry.getValue() != null && entry.getValue().canScrollHorizontally(direction));
		}
        
        return hasOverflow;
	}

	@Override
	public boolean canScrollVertically(int direction) {
        boolean hasOverflow = false;
		
		for (Map.Entry<String, AbsLayer> entry : layers.entrySet()) {
			hasOverflow = hasOverflow | (entry.getValue() != null && entry.getValue().canScrollVertically(direction));
		}
        
        return hasOverflow;
	}

	@Override
	public void onCancel(PointF center, MotionEvent event) {
		// No return value, so every non-null layer is told of the cancel whatever the others did.
		for (Map.Entry<String, AbsLayer> entry : layers.entrySet()) {
			if (entry.getValue() != null) entry.getValue().onCancel(center, event);
		}
	}

	@Override
	public boolean onDoubleTap(MotionEvent e1, MotionEvent e2, MotionEvent event) {
		boolean handled = false;
		
		// Each layer gets the double tap, even after an earlier layer returned true. The caller
		// only learns whether at least one layer handled it.
		for (Map.Entry<String, AbsLayer> entry : layers.entrySet()) {
			handled = handled | (entry.getValue() != null && entry.getValue().onDoubleTap(e1, e2, event));
		}
        
        return handled;        
	}

	@Override
	public boolean onDown(MotionEvent event) {
		boolean handled = false;
		
		for (Map.Entry<String, AbsLayer> entry : layers.entrySet()) {
			handled = handled | (entry.getValue() != null && entry.getValue().onDown(event));
		}
		
		return handled;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		boolean handled = false;
		
		for (Map.Entry<String, AbsLayer> entry : layers.entrySet()) {
			handled = handled | (entry.getValue() != null && entry.getValue().onFling(e1, e2, velocityX, velocityY));
		}
		
		return handled;
	}

	@Override
	public boolean onFlingFromBottomToTop(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		boolean handled = false;
		
		for (Map.Entry<String, AbsLayer> entry : layers.entrySet()) {
			handled = handled | (entry.getValue() != null && entry.getValue().onFlingFromBottomToTop(e1, e2, velocityX, velocityY));
		}
		
		return handled;
	}

	@Override
	public boolean onFlingFromLeftToRight(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		boolean handled = false;
		
		for (Map.Entry<String, AbsLayer> entry : layers.entrySet()) {
			handled = handled | (entry.getValue() != null && entry.getValue().onFlingFromLeftToRight(e1, e2, velocityX, velocityY));
		}
		
		return handled;
	}

	@Override
	public boolean onFlingFromRightToLeft(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		boolean handled = false;
		
		for (Map.Entry<String, AbsLayer> entry : layers.entrySet()) {
			handled = handled | (entry.getValue() != null && entry.getValue().onFlingFromRightToLeft(e1, e2, velocityX, velocityY));
		}
		
		return handled;
	}

	@Override
	public boolean onFlingFromTopToBottom(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		boolean handled = false;
		
		for (Map.Entry<String, AbsLayer> entry : layers.entrySet()) {
			handled = handled | (entry.getValue() != null && entry.getValue().onFlingFromTopToBottom(e1, e2, velocityX, velocityY));
		}
		
		return handled;
	}

	@Override
	public void onLongPress(MotionEvent event) {
		for (Map.Entry<String, AbsLayer> entry : layers.entrySet()) {
			if (entry.getValue() != null) entry.getValue().onLongPress(event);
		}
	}

	@Override
	public boolean onLongPressUp(MotionEvent event) {
		boolean handle = false;
		
		for (Map.Entry<String, AbsLayer> entry : layers.entrySet()) {
			handle = handle | (entry.getValue() != null && entry.getValue().onLongPressUp(event));
		}
		
		return handle;
	}

	@Override
	public boolean onMajorFingerDown(MotionEvent event) {
		boolean captured = false;
		
		for (Map.Entry<String, AbsLayer> entry : layers.entrySet()) {
			// Every layer's onMajorFingerDown runs, so several layers can start a gesture on the
			// same touch. The result is true if any of them captured it.
			captured = captured | (entry.getValue() != null && entry.getValue().onMajorFingerDown(event));
		}
		
		return captured;
	}

	@Override
	public boolean onMajorFingerUp(MotionEvent event) {
		boolean captured = false;
		
		for (Map.Entry<String, AbsLayer> entry : layers.entrySet()) {
			captured = captured | (entry.getValue() != null && entry.getValue().onMajorFingerUp(event));
		}
		
		return captured;
	}

	@Override
	public boolean onMajorScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		boolean captured = false;
		
		for (Map.Entry<String, AbsLayer> entry : layers.entrySet()) {
			// All layers receive the same e1, e2 and distances. A layer that captures the scroll
			// does not keep later layers from receiving it too.
			captured = captured | (entry.getValue() != null && entry.getValue().onMajorScroll(e1, e2, distanceX, distanceY));
		}
		
		return captured;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Passes the measure specs unchanged to each non-null layer.
		Set<Entry<String, AbsLayer>> set = layers.entrySet();
		for (Iterator<Entry<String, AbsLayer>> iterator = set.iterator(); iterator.hasNext();) {
			Entry<String, AbsLayer> entry = iterator.next();
			AbsLayer l = entry.getValue();
			if (l != null) {
				l.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}
		}
	}

	@Override
	public boolean onMinorFingerDown(MotionEvent event) {
		boolean captured = false;
		
		for (Map.Entry<String, AbsLayer> entry : layers.entrySet()) {
			// Combined the same way as the major finger callbacks: true if any layer captured the
			// secondary finger.
			captured = captured | (entry.getValue() != null && entry.getValue().onMinorFingerDown(event));
		}
		
		return captured;
	}

	@Override
	public boolean onMinorFingerUp(MotionEvent event) {
		boolean captured = false;
		
		for (Map.Entry<String, AbsLayer> entry : layers.entrySet()) {
			captured = captured | (entry.getValue() != null && entry.getValue().onMinorFingerUp(event));
		}
		
		return captured;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		boolean hasOverflow = false;
		
		for (Map.Entry<String, AbsLayer> entry : layers.entrySet()) {
			// Despite the variable name, this is the same OR of the layers' results: true if any
			// layer consumed the scroll.
			hasOverflow = hasOverflow | (entry.getValue() != null && entry.getValue().onScroll(e1, e2, distanceX, distanceY));
		}
        
        return hasOverflow;
	}

	@Override
	public void onShowPress(MotionEvent event) {
		for (Map.Entry<String, AbsLayer> entry : layers.entrySet()) {
			if (entry.getValue() != null) entry.getValue().onShowPress(event);
		}
	}

	@Override
	public void onSingleTap(MotionEvent e1, MotionEvent e2) {
		for (Map.Entry<String, AbsLayer> entry : layers.entrySet()) {
			if (entry.getValue() != null) entry.getValue().onSingleTap(e1, e2);
		}
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Forwards both the new and the old view size, so each layer can compare them itself.
		Set<Entry<String, AbsLayer>> set = layers.entrySet();
		for (Iterator<Entry<String, AbsLayer>> iterator = set.iterator(); iterator.hasNext();) {
			Entry<String, AbsLayer> entry = iterator.next();
			AbsLayer l = entry.getValue();
			if (l != null) {
				entry.getValue().onSizeChanged(w, h, oldw, oldh);
			}
			
		}
	}

	@Override
	public boolean onTap(MotionEvent e1, MotionEvent e2) {
		boolean handled = false;
		
		for (Map.Entry<String, AbsLayer> entry : layers.entrySet()) {
			handled = handled | (entry.getValue() != null && entry.getValue().onTap(e1, e2));
		}
		
		return handled;
	}

	@Override
	public void setImageBitmap(Bitmap map) {
		// Hands the same bitmap instance to every non-null layer. Layers that size buffers from
		// it, such as DrawMaskLayer, then follow the new image size.
		Set<Entry<String, AbsLayer>> set = layers.entrySet();
		for (Iterator<Entry<String, AbsLayer>> iterator = set.iterator(); iterator.hasNext();) {
			Entry<String, AbsLayer> entry = iterator.next();
			AbsLayer l = entry.getValue();
			if (l != null) {
				entry.getValue().setImageBitmap(map);
			}
		}
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		Set<Entry<String, AbsLayer>> set = layers.entrySet();
		for (Iterator<Entry<String, AbsLayer>> iterator = set.iterator(); iterator.hasNext();) {
			Entry<String, AbsLayer> entry = iterator.next();
			AbsLayer l = entry.getValue();
			if (l != null) {
				entry.getValue().setImageDrawable(drawable);
			}
			
		}
	}

	@Override
	public void setImageMatrix(Matrix matrix) {
		// The same Matrix object is passed to every layer, and nothing here copies it.
		Set<Entry<String, AbsLayer>> set = layers.entrySet();
		for (Iterator<Entry<String, AbsLayer>> iterator = set.iterator(); iterator.hasNext();) {
			Entry<String, AbsLayer> entry = iterator.next();
			AbsLayer l = entry.getValue();
			if (l != null) {
				entry.getValue().setImageMatrix(matrix);
			}
			
		}
	}
}
