/*
 * Hands out the AppDatabase by calling the module's provideDatabase on every get(). Whether each
 * call opens a new database or returns a shared one depends on that module method.
 */
package com.beldator.android.efficom.di.modules;

import com.beldator.android.efficom.data.db.AppDatabase;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AppModule_ProvideDatabaseFactory implements Factory<AppDatabase> {
  private final AppModule module;

  public AppModule_ProvideDatabaseFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public AppDatabase get() {
    return provideDatabase(module);
  }

  public static AppModule_ProvideDatabaseFactory create(AppModule module) {
    return new AppModule_ProvideDatabaseFactory(module);
  }

  public static AppDatabase provideDatabase(AppModule instance) {
    // A null from provideDatabase throws a NullPointerException here at once.
    return Preconditions.checkNotNullFromProvides(instance.provideDatabase());
  }
}
