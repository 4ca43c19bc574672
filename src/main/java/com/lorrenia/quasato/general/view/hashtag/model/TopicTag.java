package com.lorrenia.quasato.general.view.hashtag.model;

/**
 * A topic in rich text: the deep link it opens and the topic's id.
 */
public class TopicTag {
    public String actionUrl;
    public String topicId;

    public TopicTag(String actionUrl, String topicId) {
        this.actionUrl = actionUrl;
        this.topicId = topicId;
    }
}
