/*
 * Adds no members of its own; it only renames ListContract.ListCallback here.
 */
package com.lorrenia.quasato.discover.contract;

import com.lorrenia.quasato.general.collab.ListContract;

public interface DiscoverView extends ListContract.ListCallback {
}
