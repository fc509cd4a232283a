/* Part of the stand-in backend: reads a SOAP 1.1 request (any namespace and prefix) and writes the SOAP response
 * that carries the reply JSON as the text of the <method>Response element's first child. */
package com.hw.sotv.backend;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class Soap {

	static class Call {
		String method = "execute";
		String namespace = "";
		String in0;
	}

	static Call parse(byte[] body) {
		Call call = new Call();
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			f.setExpandEntityReferences(false);
			f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(body));
			Element bodyElement = first(doc.getDocumentElement(), "Body");
			if (bodyElement != null) {
				for (Node n = bodyElement.getFirstChild(); n != null; n = n.getNextSibling()) {
					if (n instanceof Element) {
						call.method = local(n);
						call.namespace = n.getNamespaceURI() == null ? "" : n.getNamespaceURI();
						break;
					}
				}
			}
			Element in0 = first(doc.getDocumentElement(), "in0");
			if (in0 != null)
				call.in0 = in0.getTextContent();
		} catch (Exception e) {
			// not well-formed XML: no in0, answered as a malformed request
		}
		return call;
	}

	static String response(Call call, String json) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
				+ " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">"
				+ "<soap:Body><ns1:" + call.method + "Response xmlns:ns1=\"" + escape(call.namespace) + "\">"
				+ "<ns1:out>" + escape(json) + "</ns1:out>"
				+ "</ns1:" + call.method + "Response></soap:Body></soap:Envelope>";
	}

	private static Element first(Element e, String localName) {
		if (localName.equals(local(e)))
			return e;
		NodeList all = e.getElementsByTagName("*");
		for (int i = 0; i < all.getLength(); i++) {
			if (localName.equals(local(all.item(i))))
				return (Element) all.item(i);
		}
		return null;
	}

	private static String local(Node n) {
		String name = n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
		int i = name.indexOf(':');
		return i < 0 ? name : name.substring(i + 1);
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
