package com.dalrito.adboost.impl;

import android.view.View;

/**
 * Interface for event handlers to respond to events in a View
 */
public interface ViewEventListener {
    /**
     * The view may be null, in which case captureView returns no image.
     */
    void onViewShown(View view);
}
