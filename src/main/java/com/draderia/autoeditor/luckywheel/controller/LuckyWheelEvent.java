/*
 * Carries no data; posted on EventBus when lucky wheel mode changes.
 */
package com.draderia.autoeditor.luckywheel.controller;

public class LuckyWheelEvent {
    public LuckyWheelEvent() {
    }
}
