/*
 * Sets OverviewFragment's pageCallback field from an AppPreferences provider, asking the provider
 * again on every injection.
 */
package com.lorrenia.quasato.profile;

import com.lorrenia.quasato.common.AppPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OverviewFragment_MembersInjector implements MembersInjector {
	private final Provider<AppPreferences> aPrefsProvider;

	public OverviewFragment_MembersInjector(Provider<AppPreferences> prefsProvider) {
		// Checked only when the JVM runs with assertions enabled; otherwise a null provider fails
		// later, on first injection.
		assert prefsProvider != null;
		this.aPrefsProvider = prefsProvider;
	}

	public static MembersInjector<OverviewFragment> create(
		Provider<AppPreferences> prefsProvider) {
		return new OverviewFragment_MembersInjector(prefsProvider);
	}

	public void injectFragment(OverviewFragment instance) {
		if (instance == null) {
			throw new NullPointerException(
				"Cannot inject members into a null reference");
		}
		instance.pageCallback = aPrefsProvider.get();
	}

	/**
	 * Untyped entry point; anything other than an OverviewFragment throws ClassCastException.
	 */
	@Override
	public void injectMembers(Object instance) {
		injectFragment((OverviewFragment) instance);
	}
}
