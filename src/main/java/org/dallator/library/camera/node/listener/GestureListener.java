package org.dallator.library.camera.node.listener;

import android.graphics.PointF;
import android.view.MotionEvent;

import org.dallator.library.camera.tree.ConcreteNode;
import org.dallator.library.camera.tree.ListenerNode;

/**
 * 手势监听器接口 - 定义了用户触摸手势事件的行为
 */
public interface GestureListener extends ConcreteNode, ListenerNode {
    /**
     * 拖拽手势回调
     * @param event1 第一个事件
     * @param event2 第二个事件
     * @param isDragging 是否正在拖拽
     */
    void onDrag(MotionEvent event1, MotionEvent event2, boolean isDragging);

    /**
     * 缩放手势回调
     * @param scaleFactor 缩放因子
     */
    void onScale(float scaleFactor);

    /**
     * 重置手势状态
     */
    void onReset();

    /**
     * 取消手势回调
     * @param point 点位置
     * @param event 事件
     */
    void onCancel(PointF point, MotionEvent event);

    /**
     * 双击手势回调
     * @param event1 第一个事件
     * @param event2 第二个事件
     * @param event3 第三个事件
     * @return 是否处理了该事件
     */
    boolean onDoubleTap(MotionEvent event1, MotionEvent event2, MotionEvent event3);

    /**
     * 触摸按下回调
     * @param event 事件
     * @return 是否处理了该事件
     */
    boolean onDown(MotionEvent event);

    /**
     * 快速滑动手势回调
     * @param event1 第一个事件
     * @param event2 第二个事件
     * @param velocityX X方向速度
     * @param velocityY Y方向速度
     * @return 是否处理了该事件
     */
    boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY);

    /**
     * 从底部向顶部快速滑动手势回调
     * @param event1 第一个事件
     * @param event2 第二个事件
     * @param velocityX X方向速度
     * @param velocityY Y方向速度
     * @return 是否处理了该事件
     */
    boolean onFlingFromBottomToTop(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY);

    /**
     * 从左向右快速滑动手势回调
     * @param event1 第一个事件
     * @param event2 第二个事件
     * @param velocityX X方向速度
     * @param velocityY Y方向速度
     * @return 是否处理了该事件
     */
    boolean onFlingFromLeftToRight(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY);

    /**
     * 从右向左快速滑动手势回调
     * @param event1 第一个事件
     * @param event2 第二个事件
     * @param velocityX X方向速度
     * @param velocityY Y方向速度
     * @return 是否处理了该事件
     */
    boolean onFlingFromRightToLeft(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY);

    /**
     * 从顶部向底部快速滑动手势回调
     * @param event1 第一个事件
     * @param event2 第二个事件
     * @param velocityX X方向速度
     * @param velocityY Y方向速度
     * @return 是否处理了该事件
     */
    boolean onFlingFromTopToBottom(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY);

    /**
     * 长按手势回调
     * @param event 事件
     * @return 是否处理了该事件
     */
    boolean onLongPress(MotionEvent event);

    /**
     * 长按结束回调
     * @param event 事件
     * @return 是否处理了该事件
     */
    boolean onLongPressUp(MotionEvent event);

    /**
     * 主要手指按下回调
     * @param event 事件
     * @return 是否处理了该事件
     */
    boolean onMajorFingerDown(MotionEvent event);

    /**
     * 主要手指抬起回调
     * @param event 事件
     * @return 是否处理了该事件
     */
    boolean onMajorFingerUp(MotionEvent event);

    /**
     * 主要手指滚动回调
     * @param event1 第一个事件
     * @param event2 第二个事件
     * @param distanceX X方向距离
     * @param distanceY Y方向距离
     * @return 是否处理了该事件
     */
    boolean onMajorScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY);

    /**
     * 次要手指按下回调
     * @param event 事件
     * @return 是否处理了该事件
     */
    boolean onMinorFingerDown(MotionEvent event);

    /**
     * 次要手指抬起回调
     * @param event 事件
     * @return 是否处理了该事件
     */
    boolean onMinorFingerUp(MotionEvent event);

    /**
     * 滚动手势回调
     * @param event1 第一个事件
     * @param event2 第二个事件
     * @param distanceX X方向距离
     * @param distanceY Y方向距离
     * @return 是否处理了该事件
     */
    boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY);

    /**
     * 显示按下反馈回调
     * @param event 事件
     */
    void onShowPress(MotionEvent event);

    /**
     * 点击手势回调
     * @param event1 第一个事件
     * @param event2 第二个事件
     * @return 是否处理了该事件
     */
    boolean onTap(MotionEvent event1, MotionEvent event2);

    /**
     * 触摸事件处理
     * @param event 事件
     * @return 是否处理了该事件
     */
    boolean onTouchEvent(MotionEvent event);

    /**
     * 检查触摸事件是否被锁定
     * @return 如果触摸事件被锁定则返回true
     */
    boolean isTouchLocked();
}
