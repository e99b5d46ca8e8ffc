/*
 * Gives a PerformanceVM its PerformanceRepository by writing the performanceRepository field
 * directly, so that field cannot be private. injectMembers fetches the repository from the
 * provider each time it runs. The static inject method sets the same field from a value the caller
 * already holds.
 */
package com.beldator.android.efficom.ui.performance;

import com.beldator.android.efficom.data.repositories.PerformanceRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PerformanceVM_MembersInjector implements MembersInjector<PerformanceVM> {
  private final Provider<PerformanceRepository> performanceRepositoryProvider;

  public PerformanceVM_MembersInjector(
      Provider<PerformanceRepository> performanceRepositoryProvider) {
    this.performanceRepositoryProvider = performanceRepositoryProvider;
  }

  public static MembersInjector<PerformanceVM> create(
      Provider<PerformanceRepository> performanceRepositoryProvider) {
    return new PerformanceVM_MembersInjector(performanceRepositoryProvider);
  }

  @Override
  public void injectMembers(PerformanceVM instance) {
    // A single field write with no null check. The provider's scope decides whether VMs share the
    // repository.
    injectPerformanceRepository(instance, performanceRepositoryProvider.get());
  }

  public static void injectPerformanceRepository(PerformanceVM instance,
      PerformanceRepository performanceRepository) {
    instance.performanceRepository = performanceRepository;
  }
}
