/*
 * Completes a MessagesVM by assigning its messages repository and the App object to two of its
 * fields. Both fields must be reachable from this package. injectMembers reads each provider once
 * per call and writes the results in a fixed order. Both writes are made without any check.
 */
package com.beldator.android.efficom.ui.dossiers.messages;

import com.beldator.android.efficom.App;
import com.beldator.android.efficom.data.repositories.MessagesRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MessagesVM_MembersInjector implements MembersInjector<MessagesVM> {
  private final Provider<MessagesRepository> messagesRepositoryProvider;

  private final Provider<App> appProvider;

  public MessagesVM_MembersInjector(Provider<MessagesRepository> messagesRepositoryProvider,
      Provider<App> appProvider) {
    this.messagesRepositoryProvider = messagesRepositoryProvider;
    this.appProvider = appProvider;
  }

  public static MembersInjector<MessagesVM> create(
      Provider<MessagesRepository> messagesRepositoryProvider, Provider<App> appProvider) {
    return new MessagesVM_MembersInjector(messagesRepositoryProvider, appProvider);
  }

  @Override
  public void injectMembers(MessagesVM instance) {
    injectMessagesRepository(instance, messagesRepositoryProvider.get());
    // App is set after the repository. A value that a provider returns is stored unchanged, even a
    // null.
    injectApp(instance, appProvider.get());
  }

  public static void injectMessagesRepository(MessagesVM instance,
      MessagesRepository messagesRepository) {
    instance.messagesRepository = messagesRepository;
  }

  public static void injectApp(MessagesVM instance, App app) {
    instance.app = app;
  }
}
