package com.belvilix.client.widget;

import android.view.GestureDetector;

/**
 * Gesture listener GalleryFlow hands to a GestureDetector it does not keep.
 */
class GalleryGestureListener extends GestureDetector.SimpleOnGestureListener {
}
