package com.dorronia.docapp;

import android.util.Xml;

import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Robolectric has no native Expat, which android.util.Xml.parse runs on, so the app's
 * parse calls go to the JDK's SAX parser with namespaces on, as on a device.
 */
@Implements(Xml.class)
public class ShadowXml {

	/**
	 * Wraps the string in a StringReader, so no encoding applies to string input.
	 */
	@Implementation
	public static void parse(String xml, ContentHandler handler) throws Exception {
		parse(new InputSource(new StringReader(xml)), handler);
	}

	@Implementation
	public static void parse(Reader in, ContentHandler handler) throws Exception {
		parse(new InputSource(in), handler);
	}

	@Implementation
	public static void parse(InputStream in, Xml.Encoding encoding, ContentHandler handler) throws Exception {
		// The encoding is only set on the source here; the string and Reader overloads leave it
		// unset.
		InputSource source = new InputSource(in);
		source.setEncoding(encoding.toString());
		parse(source, handler);
	}

	private static void parse(InputSource source, ContentHandler handler) throws Exception {
		// A new factory and reader for every call, so no parser state carries from one parse to
		// the next.
		SAXParserFactory factory = SAXParserFactory.newDefaultInstance();
		// The JDK factory is not namespace-aware by default, which would make handlers see
		// elements differently from a device.
		factory.setNamespaceAware(true);
		XMLReader reader = factory.newSAXParser().getXMLReader();
		reader.setContentHandler(handler);
		reader.parse(source);
	}
}
