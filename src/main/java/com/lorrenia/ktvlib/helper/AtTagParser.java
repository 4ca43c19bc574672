/*
 * Turns a markup string into a Spanned by running a SAX reader with this object as its
 * ContentHandler and building the result in output. Character data is appended with runs of spaces
 * and newlines collapsed. An a tag with type="at" leaves a zero-length MentionSpan mark at the
 * current end. Its end tag appends character 8206, "@" and the name, then swaps the mark for a
 * UserMentionSpan over the text after the mark. Tags other than a and ht go to the optional
 * listener. When no reader can be made or parsing throws, the source comes back as a plain
 * SpannableString.
 */
package com.lorrenia.ktvlib.helper;

import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ParagraphStyle;
import android.util.Log;

import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.ktvlib.fragment.KtvRoomFragment;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

public class AtTagParser implements ContentHandler {

    protected String source;
    protected SpannableStringBuilder output;
    protected AtTagListener listener;
    protected XMLReader reader;
    /**
     * When null, mention text is still appended but no clickable span is attached.
     */
    private KtvRoomFragment fragment;

    /**
     * Passes no listener, so every tag except a and ht is dropped and only its text content is
     * kept.
     */
    public static Spanned fromXml(String source, KtvRoomFragment fragment) {
        return fromXmlWithListener(source, null, fragment);
    }

    public static Spanned fromXmlWithListener(String source, AtTagListener listener, KtvRoomFragment fragment) {
        LogUtils.warn("AtContentHandler", "fromXml: source = " + source);
        XMLReader reader = null;
        try {
            // The TagSoup parser is looked up by class name first; if it can't be created, the
            // error is only logged and reader stays null.
            reader = XMLReaderFactory.createXMLReader("org.ccil.cowan.tagsoup.Parser");
        } catch (SAXException e) {
            LogUtils.verbose("AtContentHandler", "org.ccil.cowan.tagsoup.Parser : " + e.getLocalizedMessage());
        }

        if (reader == null) {
            try {
                // Falls back to the platform JAXP parser; if that also fails, reader is still null
                // and parse() below throws, ending in the plain-text fallback.
                reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (reader != null) {
            try {
                // Turns off loading of external general and parameter entities where the reader
                // supports these features; a reader that rejects them is used as is.
                reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception e) {
                // the parser does not support turning these features off
            }
        }

        AtTagParser parser = null;
        try {
            // A null reader makes parse() throw a NullPointerException, which the catch turns into
            // the unstyled source below.
            parser = new AtTagParser(source, listener, reader, fragment);
            return parser.parse();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception, so the caller always gets the input text, styled or
        // not.
        return new SpannableString(source);
    }
    public AtTagParser(String source, AtTagListener listener, XMLReader reader, KtvRoomFragment fragment) {
        this.source = source;
        this.output = new SpannableStringBuilder();
        this.listener = listener;
        this.reader = reader;
        this.fragment = fragment;
    }

    /**
     * Meant for one call per instance, because output keeps growing across calls.
     */
    public Spanned parse() throws Exception {
        reader.setContentHandler(this);
        reader.parse(new InputSource(new StringReader(source)));

        // Only spans a listener added can match here. A span ending in two newlines is cut back by
        // one, so a span over 0..6 of "abcd\n\n" becomes 0..5; a span that becomes empty is
        // removed.
        Object[] parags = output.getSpans(0, output.length(), ParagraphStyle.class);
        for (int i = 0; i < parags.length; i++) {
            int start = output.getSpanStart(parags[i]);
            int end = output.getSpanEnd(parags[i]);
            // The guard keeps charAt from reading below index 0 when the span ends at offset 0 or
            // 1.
            if (end - 2 >= 0) {
                if (output.charAt(end - 1) == '\n' &&
                        output.charAt(end - 2) == '\n') {
                    end--;
                }
            }

            if (end == start) {
                output.removeSpan(parags[i]);
            } else {
                output.setSpan(parags[i], start, end, Spannable.SPAN_PARAGRAPH);
            }
        }

        return output;
    }

    /**
     * Tag names are compared without regard to case.
     */
    protected void handleStartTag(String tag, Attributes attributes) {
        LogUtils.warn("AtContentHandler", "handleStartTag tag = " + tag);
        if (tag.equalsIgnoreCase("a")) {
            handleAtAttributes(output, attributes);
        } else if (tag.equalsIgnoreCase("ht")) {
            // hashtag tags are left as plain text
        } else if (listener != null) {
            listener.onTagEvent(true, tag, output, reader);
        }
    }

    protected void handleEndTag(String tag) {
        LogUtils.warn("AtContentHandler", "handleEndTag tag = " + tag);
        if (tag.equalsIgnoreCase("a")) {
            appendMentionText(output);
        } else if (tag.equalsIgnoreCase("ht")) {
            // hashtag tags are left as plain text
        } else if (listener != null) {
            listener.onTagEvent(false, tag, output, reader);
        }
    }

    /**
     * Attributes are read with an empty namespace URI. An a tag whose type is not "at" sets no
     * mark, so its inner text is kept as plain text.
     */
    protected void handleAtAttributes(Editable output, Attributes attributes) {
        String type = attributes.getValue("", "type");
        if ("at".equals(type)) {
            String id = attributes.getValue("", "id");
            String nickName = attributes.getValue("", "stage_name");
            // SPAN_MARK_MARK keeps the zero-length mark at this offset while the tag's inner text
            // is appended after it.
            setSpanAtEnd(output, new MentionSpan(nickName, id));
        }
    }

    protected void appendMentionText(Editable output) {
        MentionSpan span = getLastSpan(output, MentionSpan.class);
        if (span == null) {
            return;
        }
        // With no uid or an empty name, nothing is appended and the mark is left where it is.
        if (span.uid == null || TextUtils.isEmpty(span.name)) {
            return;
        }
        output.append((char) 8206).append("@").append(span.name);
        if(fragment != null) {
            setSpanFromMark(output, span, new UserMentionSpan(fragment.getFragmentManager(), fragment.getAdvanceCallback(),
                    span.uid, span.name));
        } else {
            // Without a fragment, the "@name" text stays but the mark is dropped and no span
            // replaces it.
            output.removeSpan(span);
        }
    }

    protected void setSpanAtEnd(Editable text, Object o) {
        final int length = text.length();
        text.setSpan(o, length, length, Spanned.SPAN_MARK_MARK);
    }

    /**
     * Placeholder span that carries the id and name from the start tag to the end tag; the
     * constructor takes the name first and the uid second.
     */
    protected static class MentionSpan {
        public String uid;
        public String name;
        public MentionSpan(String name, String uid) {
            this.name = name;
            this.uid = uid;
        }
    }

    /**
     * SAX events
     */
    public void setDocumentLocator(Locator locator) { }

    public void startDocument() throws SAXException { }

    public void endDocument() throws SAXException { }

    public void startPrefixMapping(String prefix, String uri)
            throws SAXException { }

    public void endPrefixMapping(String prefix) throws SAXException { }

    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        // Matches on the local name, or on the qualified name when the reader reports no local name.
        handleStartTag(TextUtils.isEmpty(localName) ? qName : localName, attributes);
    }

    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        handleEndTag(TextUtils.isEmpty(localName) ? qName : localName);
    }

    /**
     * For example, if output ends in "a" and the chunk is "  b\n\nc", the result appended is " b
     * c". At the very start of output, pred is taken as '\n', so leading whitespace is dropped.
     * Only ' ' and '\n' are collapsed; tabs are kept.
     */
    public void characters(char ch[], int start, int length) throws SAXException {
        StringBuilder sb = new StringBuilder();

        /*
         * Ignore whitespace that immediately follows other whitespace;
         * newlines count as spaces.
         */

        for (int i = 0; i < length; i++) {
            char c = ch[i + start];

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

    public void ignorableWhitespace(char ch[], int start, int length) throws SAXException { }

    public void processingInstruction(String target, String data) throws SAXException { }

    public void skippedEntity(String name) throws SAXException { }

    @SuppressWarnings("unchecked")
    protected static <T> T getLastSpan(Spanned text, Class<T> type) {
        int len = text.length();
        T[] spans = text.getSpans(0, len, type);
        int n = spans.length;

        if (n == 0) {
            return null;
        } else {
            return spans[n - 1];
        }
    }

    /**
     * Reads the mark's start offset before removing the mark, because the offset can't be read
     * once the span is gone. Each site is then set from that offset to the current end. If nothing
     * was appended since the mark (where == len), no span is set.
     */
    protected static void setSpanFromMark(Spannable text, Object mark, Object... sites) {
        int where = text.getSpanStart(mark);

        text.removeSpan(mark);

        int len = text.length();
        Log.d("AtContentHandler", "setSpanFromMark: text = " + text + ", length = " + len + ", where = " + where);
        if (where != len) {
            for (Object site : sites) {
                text.setSpan(site, where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * Gets whether the tag is opening or closing, its name, the live output and the reader, so it
     * can append text or spans itself.
     */
    public interface AtTagListener {
        void onTagEvent(boolean start, String tag, Editable text, XMLReader reader);
    }
}
