/*
 * Lets Html.fromHtml apply a custom size tag. On the opening tag it drops a zero-width marker span
 * at the current end of the output. On the closing tag it replaces the latest marker with an
 * absolute size span covering the text written since. The fontsize attribute is read from the
 * parser's private fields by reflection, because handleTag receives only the reader and not the
 * tag's attributes.
 */
package com.telnetor.android.util;

import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

import org.xml.sax.Attributes;
import org.xml.sax.XMLReader;

import java.lang.reflect.Field;

/**
 * Handles the server's {@code <size fontsize='28'>…</size>} tag: the text inside gets that size,
 * read as design pixels at twice the dp scale (28 is 14dp).
 */
public class HtmlTagHandler implements Html.TagHandler {

    /**
     * Carries the parsed size from the opening tag to the closing one; 0 means no usable size.
     */
    private static final class SizeMark {
        final int size;

        SizeMark(int size) {
            this.size = size;
        }
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (!"size".equalsIgnoreCase(tag)) {
            return;
        }
        if (opening) {
            int size = parseSize(attribute(xmlReader, "fontsize"));
            // SPAN_MARK_MARK on an empty range keeps the marker at the opening position while text
            // is appended after it.
            output.setSpan(new SizeMark(size), output.length(), output.length(), Spanned.SPAN_MARK_MARK);
        } else {
            SizeMark[] marks = output.getSpans(0, output.length(), SizeMark.class);
            if (marks.length == 0) {
                return;
            }
            // Takes the last marker found as the tag being closed.
            SizeMark mark = marks[marks.length - 1];
            int start = output.getSpanStart(mark);
            output.removeSpan(mark);
            // Empty content, or a size of 0 from a missing or unparsable attribute, gets no span.
            // For example, fontsize 28 becomes 14 dip, and 15 rounds 7.5 up to 8.
            if (mark.size > 0 && start < output.length()) {
                output.setSpan(new AbsoluteSizeSpan(Math.round(mark.size / 2f), true), start, output.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    private static int parseSize(String value) {
        try {
            // Null, blank or non-numeric values all give 0.
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The attribute of the element being opened, read from the parser (any case of its name). */
    private static String attribute(XMLReader reader, String name) {
        try {
            // Reads private fields of the parser behind the XMLReader; if they aren't present, the
            // exception is logged and null comes back.
            Object element = field(reader, "theNewElement");
            Attributes atts = (Attributes) field(element, "theAtts");
            for (int i = 0; i < atts.getLength(); i++) {
                if (name.equalsIgnoreCase(atts.getLocalName(i)) || name.equalsIgnoreCase(atts.getQName(i))) {
                    return atts.getValue(i);
                }
            }
        } catch (Exception e) {
            Logger.error("size tag: " + e);
        }
        return null;
    }

    private static Object field(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }
}
