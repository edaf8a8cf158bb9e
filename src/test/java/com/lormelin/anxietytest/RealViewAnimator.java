package com.lormelin.anxietytest;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets the framework's own ViewAnimator code run. Robolectric's ShadowViewAnimator keeps a displayed
 * index of its own, which ViewSwitcher.getNextView does not read, so under it TextSwitcher.setText
 * writes every question into the same child, shown only every other time.
 */
@Implements(ViewAnimator.class)
public class RealViewAnimator extends ShadowViewGroup {
}
