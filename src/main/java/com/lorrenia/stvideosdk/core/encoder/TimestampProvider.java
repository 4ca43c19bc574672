/*
 * Declares no members of its own and only inherits those of TimestampSource.
 */
package com.lorrenia.stvideosdk.core.encoder;

import com.lorrenia.stvideosdk.core.model.TimestampSource;

public interface TimestampProvider extends TimestampSource {

}
