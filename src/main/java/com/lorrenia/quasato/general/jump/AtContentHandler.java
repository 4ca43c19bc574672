/*
 * Turns a markup string into a Spanned by driving a SAX XMLReader with itself as the content
 * handler. Text goes into one shared SpannableStringBuilder, with runs of spaces and newlines
 * collapsed. An a tag with type "at" leaves a zero-width MentionSpan mark holding its id and
 * stage_name, "ht" tags are dropped, and every other tag goes to the OnTagListener, if one is set,
 * which may add spans to the same builder. After parsing, parse() trims the end of each
 * ParagraphStyle span. Call parse() once per instance, because output is never cleared.
 */
package com.lorrenia.quasato.general.jump;

import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ParagraphStyle;
import android.util.Log;

import com.lorrenia.framework.utils.LogUtils;

import java.io.StringReader;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class AtContentHandler implements ContentHandler {
    protected String html;
    protected SpannableStringBuilder output;
    protected OnTagListener listener;
    protected XMLReader reader;

    /**
     * Called for each tag other than a and ht, with opening true on the start tag and false on the
     * end tag. Listeners can mark a position when a tag opens and close the span later.
     */
    public interface OnTagListener {
        void onTag(boolean opening, String tag, Editable output, XMLReader reader);
    }

    public AtContentHandler(String html, OnTagListener listener, XMLReader reader) {
        this.html = html;
        output = new SpannableStringBuilder();
        this.listener = listener;
        this.reader = reader;
    }

    public Spanned parse() throws Exception {
        reader.setContentHandler(this);
        reader.parse(new InputSource(new StringReader(html)));

        // workaround for some block tags backed with ParagraphStyle.
        Object[] obj = output.getSpans(0, output.length(), ParagraphStyle.class);
        // This class's own tag methods add only MentionSpan marks, so any ParagraphStyle span here
        // was added by the listener or a subclass.
        for (int i = 0; i < obj.length; i++) {
            int start = output.getSpanStart(obj[i]);
            int end = output.getSpanEnd(obj[i]);
            int fix = end;
            // only fix the last newline for sequencing to nested paragraphs.
            if (end - 2 >= 0 && output.charAt(end - 1) == '\n' && output.charAt(end - 2) == '\n') {
                // A span ending after two newlines gives back its last one, so nested paragraphs
                // leave no blank line inside it. For example, a span [2,4) over "ab" plus two
                // newlines becomes [2,3); a span [3,4) there would become empty and is removed.
                fix = end - 1;
            }
            if (fix == start) {
                output.removeSpan(obj[i]);
            } else {
                // After a trim, fix still follows a newline, so it stays on a paragraph boundary
                // as SPAN_PARAGRAPH requires.
                output.setSpan(obj[i], start, fix, Spannable.SPAN_PARAGRAPH);
            }
        }
        return output;
    }

    protected void startTag(String tag, Attributes attributes) {
        LogUtils.warn("AtContentHandler", "handleStartTag tag = " + tag);
        if (tag.equalsIgnoreCase("a")) {
            handleAtTag(output, attributes);
        } else if (tag.equalsIgnoreCase("ht")) {
            // "ht" tags are ignored
        } else {
            if (null != listener)
                listener.onTag(true, tag, output, reader);
        }
    }

    protected void endTag(String tag) {
        LogUtils.warn("AtContentHandler", "handleEndTag tag = " + tag);
        if (tag.equalsIgnoreCase("a")) {
            handleAtEnd(output);
        } else if (tag.equalsIgnoreCase("ht")) {
            // "ht" tags are ignored
        } else {
            if (null != listener)
                listener.onTag(false, tag, output, reader);
        }
    }

    /**
     * Only links with type "at" are handled. The mark is zero-width at the current end, so it
     * records where the mention sits in the text. A missing id or stage_name attribute gives a
     * null field.
     */
    protected void handleAtTag(Editable text, Attributes attributes) {
        String type = attributes.getValue("", "type");
        if ("at".equals(type)) {
            String uid = attributes.getValue("", "id");
            String stageName = attributes.getValue("", "stage_name");
            MentionSpan span = new MentionSpan(stageName, uid);
            setSpanAtEnd(text, span);
        }
    }

    protected void handleAtEnd(Editable text) {
        // nothing to do here, override this to get tag info at end.
    }

    protected void setSpanAtEnd(Editable text, Object span) {
        int end = text.length();
        // SPAN_MARK_MARK keeps a zero-length span at its position when text is appended there, so
        // later text lands after the mark.
        text.setSpan(span, end, end, Spannable.SPAN_MARK_MARK);
    }

    protected static <T> T getLastSpan(Spanned text, Class<T> kind) {
        Object get[] = text.getSpans(0, text.length(), kind);
        if (get.length == 0) {
            return null;
        }
        return (T) get[get.length - 1];
    }

    protected static void setSpanFromMark(Spannable text, Object mark, Object... spans) {
        // Replaces a mark with real spans running from the mark to the current end; a mark at 3 in
        // text of length 8 gives spans over [3,8). If nothing was appended since the mark, the
        // mark is only removed and no span is set.
        int where = text.getSpanStart(mark);
        text.removeSpan(mark);
        int len = text.length();
        Log.d("AtContentHandler", "setSpanFromMark: text = "+text+", length = "+len+", where = "+where);
        if (where != len) {
            for (Object span : spans) {
                text.setSpan(span, where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    @Override
    public void setDocumentLocator(Locator locator) {
    }

    @Override
    public void startDocument() throws SAXException {
    }

    @Override
    public void endDocument() throws SAXException {
    }

    @Override
    public void startPrefixMapping(String prefix, String uri) throws SAXException {
    }

    @Override
    public void endPrefixMapping(String prefix) throws SAXException {
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        // Uses localName, or qName when the reader is not namespace-aware and reports no localName.
        startTag(TextUtils.isEmpty(localName) ? qName : localName, attributes);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        endTag(TextUtils.isEmpty(localName) ? qName : localName);
    }

    @Override
    public void characters(char ch[], int start, int length) throws SAXException {
        StringBuilder sb = new StringBuilder();

        /*
         * Ignore whitespace that immediately follows other whitespace;
         * newlines count as spaces.
         */

        for (int i = 0; i < length; i++) {
            char c = ch[i + start];

            // Only space and newline count as whitespace. Each one is kept as a single space, and
            // only when the previous character, taken from sb or else from output, is not
            // whitespace. At the very start of output the previous character counts as a newline,
            // so leading whitespace is dropped. For example, output "hi " plus the characters "
            // x", newline, " y" appends "x y".
            if (c == ' ' || c == '\n') {
                char pred;
                int len = sb.length();

                if (len == 0) {
                    len = output.length();

                    if (len == 0) {
                        pred = '\n';
                    } else {
                        pred = output.charAt(len - 1);
                    }
                } else {
                    pred = sb.charAt(len - 1);
                }

                if (pred != ' ' && pred != '\n') {
                    sb.append(' ');
                }
            } else {
                sb.append(c);
            }
        }

        output.append(sb);
    }

    @Override
    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
    }

    @Override
    public void processingInstruction(String target, String data) throws SAXException {
    }

    @Override
    public void skippedEntity(String name) throws SAXException {
    }

    public static class MentionSpan {
        public String stageName;
        public String id;

        public MentionSpan(String stageName, String id) {
            this.stageName = stageName;
            this.id = id;
        }
    }

}
