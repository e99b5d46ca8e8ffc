/*
 * Hands out AppExecutors by calling the module's provideAppExecutors on every get(). This class
 * caches nothing, so whether callers share one instance is up to the module method and the
 * component.
 */
package com.beldator.android.efficom.di.modules;

import com.beldator.android.efficom.utils.AppExecutors;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AppModule_ProvideAppExecutorsFactory implements Factory<AppExecutors> {
  private final AppModule module;

  public AppModule_ProvideAppExecutorsFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public AppExecutors get() {
    return provideAppExecutors(module);
  }

  public static AppModule_ProvideAppExecutorsFactory create(AppModule module) {
    return new AppModule_ProvideAppExecutorsFactory(module);
  }

  public static AppExecutors provideAppExecutors(AppModule instance) {
    // A null returned by the module fails here with a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideAppExecutors());
  }
}
