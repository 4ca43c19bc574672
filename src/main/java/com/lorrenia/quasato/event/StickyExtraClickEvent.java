package com.lorrenia.quasato.event;

/**
 * Posted when the extra action of a share list's sticky header is tapped; it carries no row data.
 */
public class StickyExtraClickEvent {
}
