package com.garmedor.translate.mvp;

/**
 * A view a screen may hand its base class to hold as its loading view (setLoadingView /
 * getLoadingView). The base classes only keep it; the screen decides what it shows.
 */
public interface LoadingView2 {
}
