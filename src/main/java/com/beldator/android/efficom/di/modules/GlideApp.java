package com.beldator.android.efficom.di.modules;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * The generated API entry point for the app's {@link MyAppGlideModule}; only the form the app
 * calls is kept.
 */
public final class GlideApp {
  private GlideApp() {
  }

  /**
   * @see Glide#with(FragmentActivity)
   */
  @NonNull
  public static RequestManager with(@NonNull FragmentActivity activity) {
    return Glide.with(activity);
  }
}
