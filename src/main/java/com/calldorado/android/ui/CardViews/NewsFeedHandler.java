/*
 * SAX handler that turns each item element of a feed into a NewsItem. startElement empties the
 * text buffer, characters appends to it, and endElement copies the buffer into the current item's
 * field named by the closing tag. Closing an item stores it and starts a new one. Reading stops
 * after 20 items by throwing SAXException, which the caller catches while keeping the list.
 */
package com.calldorado.android.ui.CardViews;

import com.calldorado.android.CalldoradoLog;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public final class NewsFeedHandler extends DefaultHandler {
    public List<NewsItem> items = new ArrayList<>();
    public NewsItem currentItem = new NewsItem();
    public StringBuilder text = new StringBuilder();
    public int count = 0;

    @Override
    public final void characters(char[] ch, int start, int length) {
        text.append(new String(ch, start, length));
    }

    @Override
    public final void endElement(String url, String localName, String name) throws SAXException {
        super.endElement(url, localName, name);

        // Tags before the first item, such as the feed's own title, also land in currentItem. The
        // item's own tags overwrite them, but if the first item lacks one of them it keeps the
        // outer value.
        if (localName.equalsIgnoreCase("title")) {
            CalldoradoLog.debug("CardNews", "title " + text.toString());
            currentItem.title = text.toString();
        } else if (localName.equalsIgnoreCase("pubDate")) {
            currentItem.date = text.toString();
        } else if (localName.equalsIgnoreCase("link")) {
            currentItem.link = text.toString();
        } else if (localName.equalsIgnoreCase("description")) {
            currentItem.description = text.toString();
        }

        if (localName.equalsIgnoreCase("item")) {
            items.add(currentItem);
            currentItem = new NewsItem();
            // count always equals items.size().
            ++(count);

            // Stop parsing once 20 items have been read
            if (count >= 20) {
                throw new SAXException();
            }
        }
    }

    @Override
    public final void startElement(String s, String s1, String s2, Attributes attributes)
            throws SAXException {
        super.startElement(s, s1, s2, attributes);
        text = new StringBuilder();

    }
}
