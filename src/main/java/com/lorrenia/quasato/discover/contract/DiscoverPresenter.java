/*
 * Adds no members of its own; it only renames ListContract.ListView2 here.
 */
package com.lorrenia.quasato.discover.contract;

import com.lorrenia.quasato.general.collab.ListContract;

public interface DiscoverPresenter extends ListContract.ListView2 {
}
