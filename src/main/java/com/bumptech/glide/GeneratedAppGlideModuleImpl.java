/*
 * Glide's application module: one MyAppGlideModule instance, made in the constructor, receives the
 * option setup, the component registration and the manifest-parsing choice, and
 * OkHttpLibraryGlideModule is named as excluded so Glide does not apply it.
 */
package com.bumptech.glide;

import android.content.Context;
import android.util.Log;
import androidx.annotation.NonNull;
import com.beldator.android.efficom.di.modules.MyAppGlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpLibraryGlideModule;
import java.lang.Class;
import java.lang.Override;
import java.lang.SuppressWarnings;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("deprecation")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
  /**
   * The single delegate that every override below forwards to, so any state it keeps is shared
   * between applyOptions and registerComponents.
   */
  private final MyAppGlideModule appGlideModule;

  public GeneratedAppGlideModuleImpl(Context context) {
    appGlideModule = new MyAppGlideModule();
    // The two lines are logged only when the Glide tag is loggable at DEBUG.
    if (Log.isLoggable("Glide", Log.DEBUG)) {
      Log.d("Glide", "Discovered AppGlideModule from annotation: com.beldator.android.efficom.di.modules.MyAppGlideModule");
      Log.d("Glide", "AppGlideModule excludes LibraryGlideModule from annotation: com.bumptech.glide.integration.okhttp3.OkHttpLibraryGlideModule");
    }
  }

  @Override
  public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
    appGlideModule.applyOptions(context, builder);
  }

  @Override
  public void registerComponents(@NonNull Context context, @NonNull Glide glide,
      @NonNull Registry registry) {
    appGlideModule.registerComponents(context, glide, registry);
  }

  @Override
  public boolean isManifestParsingEnabled() {
    return appGlideModule.isManifestParsingEnabled();
  }

  @Override
  @NonNull
  public Set<Class<?>> getExcludedModuleClasses() {
    // A new set on each call; its one entry keeps OkHttpLibraryGlideModule's registrations out of
    // Glide, leaving the registry to what the delegate adds.
    Set<Class<?>> excludedClasses = new HashSet<Class<?>>();
    excludedClasses.add(OkHttpLibraryGlideModule.class);
    return excludedClasses;
  }
}
