/*
 * Parses a small markup string into Spanned text through the AtContentHandler base class and
 * renders mention tags as clickable names. fromXml prefers a TagSoup reader and falls back to the
 * platform SAX parser, then runs the parse. If anything fails, the source comes back as plain,
 * unstyled text.
 */
package com.lorrenia.livelib.utils;

import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.quasato.general.jump.AtContentHandler;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

public class XmlSpanParser extends AtContentHandler {

    private static final String TAG = XmlSpanParser.class.getSimpleName();


    public XmlSpanParser(String source, OnTagListener listener, XMLReader xmlReader) {
        super(source, listener, xmlReader);
    }

    public static Spanned fromXml(String source) {
        return fromXml(source, null);
    }

    public static Spanned fromXml(String source, OnTagListener listener) {
        LogUtils.warn(TAG, "fromXml: source = " + source);
        XMLReader xmlReader = null;
        try {
            // TagSoup is looked up by class name, so if it is not on the classpath the
            // SAXException is only logged and the fallback below is used.
            xmlReader = XMLReaderFactory.createXMLReader("org.ccil.cowan.tagsoup.Parser");
        } catch (SAXException e) {
            LogUtils.verbose(TAG, "org.ccil.cowan.tagsoup.Parser : " + e.getLocalizedMessage());
        }
        if (xmlReader == null) {
            try {
                xmlReader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
                // the text comes from users, so external entities are not resolved
                xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        try {
            return new XmlSpanParser(source, listener, xmlReader).parse();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when parsing threw.
        SpannableString spannableString = new SpannableString(source);
        return spannableString;
    }

    @Override
    protected void handleAtEnd(Editable output) {
        // At the end of a mention, the latest MentionSpan mark supplies the id and stage name.
        // When both are present, "@name" is appended and passed with a ChatTextUtils span to
        // setSpanFromMark; otherwise nothing is added.
        MentionSpan span = getLastSpan((Spanned) output, MentionSpan.class);
        if (span != null && span.id != null && !TextUtils.isEmpty(span.stageName)) {
            output.append("@").append(span.stageName);
            ChatTextUtils chatTextUtils = new ChatTextUtils(span.id, span.stageName);
            setSpanFromMark(output, span, chatTextUtils);
        }
    }
}
