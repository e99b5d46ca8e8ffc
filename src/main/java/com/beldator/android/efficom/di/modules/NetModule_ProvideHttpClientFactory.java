/*
 * Supplies an OkHttpClient by pulling App and UserSharedPrefs from their providers and passing
 * them to NetModule.provideHttpClient on every get(). That method builds a new client from
 * RequestUtils' shared base client each time, so every injection gets its own client while
 * connections and threads are shared.
 */
package com.beldator.android.efficom.di.modules;

import com.beldator.android.efficom.App;
import com.beldator.android.efficom.data.UserSharedPrefs;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class NetModule_ProvideHttpClientFactory implements Factory<OkHttpClient> {
  private final NetModule module;

  private final Provider<App> appProvider;

  private final Provider<UserSharedPrefs> userSharedPrefsProvider;

  public NetModule_ProvideHttpClientFactory(NetModule module, Provider<App> appProvider, Provider<UserSharedPrefs> userSharedPrefsProvider) {
    this.module = module;
    this.appProvider = appProvider;
    this.userSharedPrefsProvider = userSharedPrefsProvider;
  }

  @Override
  public OkHttpClient get() {
    // Java evaluates arguments left to right, so App is fetched before UserSharedPrefs.
    return provideHttpClient(module, appProvider.get(), userSharedPrefsProvider.get());
  }

  public static NetModule_ProvideHttpClientFactory create(NetModule module, Provider<App> appProvider, Provider<UserSharedPrefs> userSharedPrefsProvider) {
    return new NetModule_ProvideHttpClientFactory(module, appProvider, userSharedPrefsProvider);
  }

  public static OkHttpClient provideHttpClient(NetModule instance, App app, UserSharedPrefs userSharedPrefs) {
    // A null client throws a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.provideHttpClient(app, userSharedPrefs));
  }
}
