/*
 * Sets the single app field of an AccueilVM from the stored Provider on each injectMembers call.
 * injectApp does the same assignment for a caller that already holds an App.
 */
package com.beldator.android.efficom.ui.accueil;

import com.beldator.android.efficom.App;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AccueilVM_MembersInjector implements MembersInjector<AccueilVM> {
  private final Provider<App> appProvider;

  public AccueilVM_MembersInjector(Provider<App> appProvider) {
    this.appProvider = appProvider;
  }

  public static MembersInjector<AccueilVM> create(Provider<App> appProvider) {
    return new AccueilVM_MembersInjector(appProvider);
  }

  @Override
  public void injectMembers(AccueilVM instance) {
    injectApp(instance, appProvider.get());
  }

  public static void injectApp(AccueilVM instance, App app) {
    instance.app = app;
  }
}
