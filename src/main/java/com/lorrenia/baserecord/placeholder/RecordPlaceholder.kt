/*
 * An empty class with no members, state or behavior.
 */
package com.lorrenia.baserecord.placeholder

class RecordPlaceholder {
    
}
