/*
 * Sends analytics events built with EventBuilder and keeps a stack of parameter maps that a save
 * event later folds into its own parameters. A single shared instance holds both stacks, so maps
 * pushed from anywhere before reportSave end up in the save event. goBack and goForward move the
 * newest entry between the stacks, which decides whether it is counted. Every send path ends in
 * sendEvent, which turns the parameters into a Bundle for AnalyticsTracker.
 */
package com.draderia.autoeditor.analytics3;

import android.content.Context;
import android.os.Bundle;

import com.draderia.autoeditor.common.config.ImageConfig;
import com.draderia.library.analytics.AnalyticsTracker;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public class PageNavigator {
    private static PageNavigator instance;

    /**
     * Builders kept by event name; a second builder with the same name replaces the first.
     */
    private Map<String, EventBuilder> eventBuilders = new HashMap<>(16);
    /**
     * Parameter maps in push order; reportSave reads all of them, and forwardStack holds the
     * entries moved off by goBack.
     */
    private Stack<Map<String, String>> backStack = new Stack<>();
    private Stack<Map<String, String>> forwardStack = new Stack<>();

    private PageNavigator() {
    }

    public static PageNavigator getInstance() {
        if (instance == null) {
            synchronized (PageNavigator.class) {
                if (instance == null) {
                    instance = new PageNavigator();
                }
            }
        }
        return instance;
    }


    public void reportSave(Context context) {
        EventBuilder memento = EventBuilder.create("edit_save");

        // Grades 0 to 3 map to a quality label; any other grade adds no img_quality key.
        int pictureQualityGrade = ImageConfig.getPictureQualityGrade(context);
        if (pictureQualityGrade == 0) {
            memento.put("img_quality", "standard");
        } else if (pictureQualityGrade == 1) {
            memento.put("img_quality", "medium");
        } else if (pictureQualityGrade == 2) {
            memento.put("img_quality", "hd");
        } else if (pictureQualityGrade == 3) {
            memento.put("img_quality", "pro");
        }

        //通过backstack还原关键信息，同一个key的值用逗号连接
        Map<String, String> aggregation = new HashMap<>(8);
        // Popping into a temporary stack and back leaves backStack unchanged but visits its maps
        // oldest first, so joined values keep push order.
        Stack<Map<String, String>> tempStack = new Stack<>();
        while (!backStack.isEmpty()) {
            tempStack.push(backStack.pop());
        }
        while (!tempStack.isEmpty()) {
            Map<String, String> stackEntry = tempStack.pop();
            backStack.push(stackEntry);
            for (String key : stackEntry.keySet()) {
                // Example: pushes {tab=a} then {tab=b, n=1} give tab "a,b" and n "1".
                aggregation.put(key, aggregation.containsKey(key) ? (aggregation.get(key) + "," + stackEntry.get(key)) : stackEntry.get(key));
            }
        }
        // Aggregated keys are put after img_quality, so a pushed img_quality value replaces the
        // grade label.
        for (String key : aggregation.keySet()) {
            memento.put(key, aggregation.get(key));
        }

        sendEvent(memento);
    }

    public void pushParams(Map<String, String> paramMap) {
        // Stores the map itself, not a copy, so later changes to it are seen by reportSave.
        backStack.push(paramMap);
    }

    /**
     * Keeps the builder's params for reportSave; the event itself is not sent.
     */
    public void pushParams(EventBuilder eventBuilder) {
        pushParams(eventBuilder.getParams());
    }

    public boolean sendEvent(EventBuilder eventBuilder) {
        if (eventBuilder == null) {
            return false;
        }

        String mEventName = eventBuilder.getEventName();
        Map<String, String> params = eventBuilder.getParams();
        Bundle mEventParams = null;

        // An empty parameter map sends the event with no Bundle at all.
        if (!params.isEmpty()) {
            mEventParams = new Bundle();
            for (String key : params.keySet()) {
                mEventParams.putString(key, params.get(key));
            }
        }

        if (mEventParams == null) {
            AnalyticsTracker.logEvent(mEventName);
        } else {
            AnalyticsTracker.logEventWithParams(mEventName, mEventParams);
        }
        return true;
    }

    // The names below are the ones the screens call; each sends the event.
    public boolean report(EventBuilder eventBuilder) {
        return sendEvent(eventBuilder);
    }

    public boolean track(EventBuilder eventBuilder) {
        return sendEvent(eventBuilder);
    }

    public boolean logEvent(EventBuilder eventBuilder) {
        return sendEvent(eventBuilder);
    }

    public boolean pushEvent(EventBuilder eventBuilder) {
        return sendEvent(eventBuilder);
    }

    public void clearStacks() {
        backStack.clear();
        forwardStack.clear();
    }

    public void registerEventBuilder(EventBuilder builder) {
        if (builder != null) {
            eventBuilders.put(builder.getEventName(), builder);
        }
    }


    /**
     * Each call moves one entry back; it does nothing when no goBack entry is waiting.
     */
    public void goForward() {
        if (!forwardStack.isEmpty()) {
            backStack.push(forwardStack.pop());
        }
    }

    /**
     * Removes the newest map from what reportSave aggregates until goForward restores it; it does
     * nothing on an empty stack.
     */
    public void goBack() {
        if (!backStack.isEmpty()) {
            forwardStack.push(backStack.pop());
        }
    }
}
