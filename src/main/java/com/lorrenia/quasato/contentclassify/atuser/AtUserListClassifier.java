/*
 * Declares an interface that extends ListView2 and adds no members of its own.
 */
package com.lorrenia.quasato.contentclassify.atuser;

import com.lorrenia.quasato.general.list.ListView2;

public interface AtUserListClassifier extends ListView2 {
}
