/*
 * Writes an HTML page straight to the given Writer. The constructor writes the doctype and the
 * opening html tag, and close() writes the closing html tag and closes the Writer. Each tag goes
 * on its own line. Tag names are written as given, while texts and attribute values are escaped.
 * Nothing checks that opening and closing tags pair up, so callers must balance them.
 */
package com.telronex.misc;

import java.io.IOException;
import java.io.Writer;

/**
 * Writes an HTML page tag by tag: the constructor opens the page and close() ends it. Tag texts
 * and attribute values are escaped.
 */
public class SimpleHTMLWriter {

	public static class Attribute {
		private final String name;
		private final String value;

		public Attribute(String name, String value) {
			this.name = name;
			this.value = value;
		}

		@Override
		public String toString() {
			// The leading space lets an attribute follow a tag name directly: name "href" and
			// value "a&b" render as ` href="a&amp;b"`.
			return " " + name + "=\"" + escape(value) + "\"";
		}
	}

	private final Writer out;

	public SimpleHTMLWriter(Writer out) throws IOException {
		this.out = out;
		out.write("<!DOCTYPE html>\n<html>\n");
	}

	private static String escape(String text) {
		// The ampersand must be replaced first; otherwise the ampersands added by the later
		// replacements would be escaped again, giving "&amp;lt;".
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	public void writeOpeningTag(String tag) throws IOException {
		out.write("<" + tag + ">\n");
	}

	public void writeOpeningTag(String tag, Attribute attribute) throws IOException {
		out.write("<" + tag + attribute + ">\n");
	}

	public void writeClosingTag(String tag) throws IOException {
		out.write("</" + tag + ">\n");
	}

	public void writeTagText(String tag, String text) throws IOException {
		out.write("<" + tag + ">" + escape(text) + "</" + tag + ">\n");
	}

	public void writeTagText(String tag, String text, Attribute attribute) throws IOException {
		out.write("<" + tag + attribute + ">" + escape(text) + "</" + tag + ">\n");
	}

	/**
	 * With no attributes this writes a bare tag such as "<br>".
	 */
	public void writeSingleTag(String tag, Attribute... attributes) throws IOException {
		out.write("<" + tag);
		for (Attribute attribute : attributes) {
			out.write(attribute.toString());
		}
		out.write(">\n");
	}

	public void close() throws IOException {
		out.write("</html>\n");
		out.close();
	}
}
