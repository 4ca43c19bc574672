/*
 * Wraps a single TopicCardBean in a read-only property.
 */
package com.lorrenia.quasato.general.event

import com.lorrenia.quasato.general.bean.TopicCardBean

class TopicCardHolder(val topicCardBean: TopicCardBean) {
}
