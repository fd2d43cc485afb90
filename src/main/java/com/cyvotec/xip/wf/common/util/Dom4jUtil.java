/*
 * Wraps dom4j and JAXP for XML input and output: it parses strings, files and streams into
 * Documents, edits elements, writes Documents or raw text to files, and runs XSLT transforms.
 * Every parse goes through newSAXReader, which turns off external entities and external DTD
 * loading before reading. The string-based writeXML and the encoding-aware readXML form a pair:
 * one wraps text in a data root element, and the other returns that root's text.
 */
package com.cyvotec.xip.wf.common.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.SAXException;

/**
 * dom4j 常用的导入导出的方法
 */
public class Dom4jUtil {
	private static Logger log = Logger.getLogger(Dom4jUtil.class);

	/**
	 * 将字符串加载到内存中 String => Document
	 * */
	public static Document createDocument(String xmlStr)
			throws DocumentException {
		SAXReader reader = newSAXReader();
		// Parses through a StringReader, so the string's characters are used as given and any
		// encoding in its declaration does not drive decoding.
		return reader.read(new StringReader(xmlStr));
	}

	/**
	 * 创建一个空的 Document
	 * */
	public static Document newDocument() throws DocumentException {
		return DocumentHelper.createDocument();
	}

	/**
	 * 获取document的根元素
	 * */
	public static Element getRootElement(Document doc) {
		return doc.getRootElement();
	}

	/**
	 * 创建不加载外部实体的 SAXReader
	 * */
	private static SAXReader newSAXReader() {
		SAXReader reader = new SAXReader();
		// Each feature is set on the underlying SAX parser; if one is not supported, the
		// SAXException is only logged and the reader is still returned, so parsing goes on with
		// that feature at its default.
		try {
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException e) {
			log.warn(e.getMessage());
		}
		return reader;
	}

	/**
	 * 从xml文件中读入数据
	 * */
	public static Document readXML(String fileName) throws DocumentException {
		SAXReader reader = newSAXReader();
		return reader.read(new File(fileName));
	}

	/**
	 * 从InputStream中读入数据 类型如：<xml></xml>
	 * */
	public static Document readXML(InputStream in) throws DocumentException {
		SAXReader reader = newSAXReader();
		// Clears the XPath namespace URI map on this reader's document factory before the stream
		// is parsed.
		reader.getDocumentFactory().setXPathNamespaceURIs(null);
		return reader.read(in);
	}

	/**
	 * 从xml流中读入数据 并返回 类型如：<![CDATA[<xml></xml>]]>
	 * */
	public static String readXML(InputStream is, String encoding)
			throws Exception {
		// The stream is decoded with the caller's charset name, and an unknown name fails here
		// before any parsing.
		BufferedReader br = new BufferedReader(
				new InputStreamReader(is, encoding));
		SAXReader saxReader = newSAXReader();
		Document doc = saxReader.read(br);
		Element root = doc.getRootElement();
		// Returns only the root's text, so for a file written by the string writeXML, a CDATA
		// section inside data comes back as its plain content without the markup.
		return root.getText();
	}

	/**
	 * 判定某个节点的路径！ 如 xmlDocument.selectNodes(elementPath+"/sample");
	 */
	public static boolean isExistElement(Document doc, String elementLocation) {
		// The path is an XPath expression evaluated against the document; a single matching node
		// is enough to give true.
		List list = doc.selectNodes(elementLocation);
		if (list.size() == 0) {
			return false;
		}
		return true;
	}

	/**
	 * 删除某个元素下指定名称的所有子元素
	 * */
	public static void removeElements(Element element, String subElementName) {
		List nodes = element.elements(subElementName);
		if (nodes.size() > 0) {
			Iterator it = nodes.iterator();
			while (it.hasNext()) {
				Element elm = (Element) it.next();
				// Only direct children with that name are matched, and each is detached from its
				// parent, which is element itself; deeper descendants with the same name stay in
				// place.
				elm.getParent().remove(elm);
			}
		}
	}

	/**
	 * 为某个元素添加属性
	 * */
	public static void AddAttributes(Element element,
			HashMap<String, String> attributes) {
		if (attributes.size() > 0) {
			Set set = attributes.keySet();
			Iterator it = set.iterator();
			while (it.hasNext()) {
				String str = (String) it.next();
				element.addAttribute(str, attributes.get(str));
			}
		}
	}

	/**
	 * 将Document写入到xml文件中
	 * */
	public static void writeXML(Document doc, String fileName, String encoding)
			throws IOException {
		XMLWriter writer = null;
		OutputFormat format = OutputFormat.createPrettyPrint();
		// With no encoding the file is written compactly in the platform charset and format is
		// unused; a given encoding sets both the bytes written and the declaration.
		if (("".equals(encoding) || encoding == null)) {
			writer = new XMLWriter(new FileWriter(fileName));
		} else {
			format.setEncoding(encoding);
			writer = new XMLWriter(new FileOutputStream(fileName), format);
		}
		writer.write(doc);
		writer.close();
	}

	/**
	 * 类型如：<![CDATA[<xml></xml>]]>
	 * 
	 * @throws Exception
	 * */
	public static void writeXML(String xmlstr, String filename, String encoding)
			throws Exception {
		File f = new File(filename);
		BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(
				new FileOutputStream(f), encoding));
		try {
			// The prolog names the encoding the bytes are written in.
			bw.write("<?xml version=\"1.0\" encoding=\"" + encoding + "\"?>");
			bw.write("<data>");
			// The text is inserted without escaping, so it must already be a well-formed fragment,
			// such as a CDATA section, for the file to parse later.
			bw.write(xmlstr);
			bw.write("</data>");
			bw.flush();
		} catch (Exception e) {
			// A failed write is logged and not rethrown, so the caller sees success; the finally
			// block still closes the stream.
			log.error(e.getMessage());
		} finally {
			bw.close();
		}
	}

	public static void xsl(String inFilename, String outFilename,
			String xslFilename) {
		try {

			TransformerFactory factory = TransformerFactory.newInstance();
			// The stylesheet is compiled into Templates and a Transformer is made from it; an
			// error at any step is printed and the method returns normally.
			Templates template = factory.newTemplates(new StreamSource(
					new FileInputStream(xslFilename)));
			Transformer xformer = template.newTransformer();
			Source source = new StreamSource(new FileInputStream(inFilename));
			Result result = new StreamResult(new FileOutputStream(outFilename));
			xformer.transform(source, result);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static byte[] xslTransfer(InputStream xsl, String inXml)
			throws Exception {
		TransformerFactory factory = TransformerFactory.newInstance();
		ByteArrayOutputStream outXml = new ByteArrayOutputStream();
		Templates template = factory
				.newTemplates(new StreamSource(xsl));
		Transformer xformer = template.newTransformer();
		// The input string is passed as characters, so any encoding declared inside inXml is not
		// used for decoding.
		Source source = new StreamSource(new StringReader(inXml));
		Result result = new StreamResult(outXml);
		xformer.transform(source, result);
		// The bytes are encoded as the stylesheet's xsl:output names, or as UTF-8 when it names
		// none.
		return outXml.toByteArray();
	}

	public static Document buildXMLDoc() {
		Document document = DocumentHelper.createDocument();
		// Builds a result skeleton with empty flag, msg and instanceCode children for the caller
		// to fill in.
		Element root = document.addElement("result");
		root.addElement("flag");
		root.addElement("msg");
		root.addElement("instanceCode");
		return document;
	}

}
