/*
 * View type for the rank list; it adds nothing to ListView2.
 */
package com.lorrenia.quasato.contentclassify.topic.rank

import com.lorrenia.quasato.general.list.ListView2

interface TopicRankView : ListView2 {
}
