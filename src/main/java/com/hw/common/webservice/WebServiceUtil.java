/*
 * Calls a SOAP 1.1 service over HttpURLConnection and returns one text value from the reply.
 * GetString builds the envelope with buildEnvelope, which escapes the namespace and parameter
 * values through escape. It posts the envelope as UTF-8, reads the whole reply with readAll, and
 * hands it to parseResult; that method finds the response element with findResponse and compares
 * names through localName. A non-200 status, an I/O error or a parse error each ends as null, and
 * isExceptionGoingOn lets callers turn a null or blank result into a toast.
 */
package com.hw.common.webservice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hw.common.utils.LogUtils;
import com.hw.common.utils.StringUtils;
import com.hw.common.utils.ToastUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * SOAP 1.1 webservice客户端（HttpURLConnection）。
 * 请求体为 &lt;methodName xmlns="namespace"&gt;，每个参数一个子元素；
 * 返回响应中 &lt;...Response&gt; 下 &lt;out&gt;（没有时为第一个子元素）的文本
 */
public class WebServiceUtil {

	/**
	 * Text of the toast shown by isExceptionGoingOn.
	 */
	public static final String NETWORK_EXCEPTION_MESSAGE = "当前网络异常";

	private static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	/**
	 * Timeouts in milliseconds: 15 s to connect and 30 s to read the reply.
	 */
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;

	public WebServiceUtil() {
	}

	/**
	 * 调用webservice方法
	 * 
	 * @param url        服务地址
	 * @param nameSpace  方法的命名空间
	 * @param methodName 方法名，如"execute"
	 * @param params     参数名与参数值，如{"in0": json}
	 * @return 返回元素的文本；任何失败时为null
	 */
	public String GetString(String url, String nameSpace, String methodName, Map<String, String> params) {
		HttpURLConnection connection = null;
		try {
			// The length is taken from the encoded bytes, not the string, because non-ASCII
			// characters take several bytes in UTF-8.
			byte[] body = buildEnvelope(nameSpace, methodName, params).getBytes("UTF-8");
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(CONNECT_TIMEOUT);
			connection.setReadTimeout(READ_TIMEOUT);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setUseCaches(false);
			connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			// An empty quoted SOAPAction header, because SOAP 1.1 requires the header even when
			// the action is empty.
			connection.setRequestProperty("SOAPAction", "\"\"");
			// Fixed-length streaming sends a Content-Length and writes the body without buffering
			// it, so the bytes written must equal body.length.
			connection.setFixedLengthStreamingMode(body.length);
			OutputStream out = connection.getOutputStream();
			out.write(body);
			out.flush();
			out.close();

			// Reading the status sends the request and waits for the reply; a SOAP fault sent with
			// a non-200 status is logged here and gives null.
			int code = connection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				LogUtils.print(LogUtils.TYPE_CRASH_EXCEPTION, "webservice " + methodName + " HTTP " + code);
				return null;
			}
			InputStream in = connection.getInputStream();
			byte[] response = readAll(in);
			in.close();
			return parseResult(response);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * 判断返回结果是否异常（null或空白即为网络异常），异常时在主线程提示"当前网络异常"。
	 * 可在后台线程调用
	 * 
	 * @return true表示异常
	 */
	public static boolean isExceptionGoingOn(final Context context, String result) {
		// A non-blank result counts as success and returns false without touching the context.
		if (!StringUtils.isBlank(result)) {
			return false;
		}
		if (context != null) {
			// The application context, when there is one, keeps the posted toast from holding on
			// to an activity.
			final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
			// Posting to the main looper lets this be called from a worker thread; the toast
			// appears later, but true is returned at once.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					ToastUtils.showShortToast(appContext, NETWORK_EXCEPTION_MESSAGE);
				}
			});
		}
		return true;
	}

	/**
	 * Example: method execute, namespace ns and {in0: a<b} give <execute
	 * xmlns="ns"><in0>a&lt;b</in0></execute> inside soap:Body. Parameter elements follow the map's
	 * iteration order, and a null value gives an empty element.
	 */
	private static String buildEnvelope(String nameSpace, String methodName, Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<soap:Envelope xmlns:soap=\"").append(SOAP_ENV).append("\"")
				.append(" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"")
				.append(" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">");
		sb.append("<soap:Body>");
		sb.append('<').append(methodName).append(" xmlns=\"").append(escape(nameSpace)).append("\">");
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				sb.append('<').append(entry.getKey()).append('>');
				if (entry.getValue() != null) {
					sb.append(escape(entry.getValue()));
				}
				sb.append("</").append(entry.getKey()).append('>');
			}
		}
		sb.append("</").append(methodName).append('>');
		sb.append("</soap:Body>");
		sb.append("</soap:Envelope>");
		return sb.toString();
	}

	private static String escape(String text) {
		if (text == null) {
			return "";
		}
		// Characters are handled one at a time, so an ampersand in the input becomes &amp; once,
		// and the entities added here are never escaped a second time.
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			default:
				sb.append(c);
				break;
			}
		}
		return sb.toString();
	}

	private static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		// Reads in 4 KB chunks until read returns -1 at the end of the stream; the whole reply is
		// held in memory.
		while ((len = in.read(buffer)) != -1) {
			baos.write(buffer, 0, len);
		}
		return baos.toByteArray();
	}

	/**
	 * 取&lt;...Response&gt;下&lt;out&gt;（或第一个子元素）的文本；没有响应元素（如SOAP Fault）时为null
	 */
	private static String parseResult(byte[] response) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Namespace awareness makes getLocalName return the name without its prefix, such as
		// executeResponse for ns1:executeResponse.
		factory.setNamespaceAware(true);
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document document = builder.parse(new java.io.ByteArrayInputStream(response));
		Element responseElement = findResponse(document.getDocumentElement());
		if (responseElement == null) {
			return null;
		}
		Element first = null;
		NodeList children = responseElement.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			// An out element wins even if other elements come before it; otherwise the first child
			// element is kept as a fallback, and whitespace text nodes between elements are
			// skipped.
			if ("out".equals(localName(child))) {
				// getTextContent joins the text of all descendants, so nested markup comes back as
				// plain concatenated text.
				return child.getTextContent();
			}
			if (first == null) {
				first = (Element) child;
			}
		}
		return first == null ? null : first.getTextContent();
	}

	private static Element findResponse(Element element) {
		// Searches depth-first in document order and returns the first element whose local name
		// ends with Response, starting with the element passed in; for example, it goes from
		// Envelope to Body to executeResponse.
		if (localName(element).endsWith("Response")) {
			return element;
		}
		NodeList children = element.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				Element found = findResponse((Element) child);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static String localName(Node node) {
		String name = node.getLocalName();
		// getLocalName is null for nodes built without namespace support; in that case the prefix
		// up to the first colon is cut from the qualified name.
		if (name == null) {
			name = node.getNodeName();
			int colon = name.indexOf(':');
			if (colon >= 0) {
				name = name.substring(colon + 1);
			}
		}
		return name;
	}
}
