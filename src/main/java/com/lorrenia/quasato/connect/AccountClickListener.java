/*
 * Callback taking the adapter position of a tapped account row, which ThirdPartyActivity uses to
 * index its account list.
 */
package com.lorrenia.quasato.connect;

public interface AccountClickListener {
    void onAccountClick(int position);
}
