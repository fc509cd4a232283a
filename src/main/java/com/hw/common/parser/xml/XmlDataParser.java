/*
 * Holds no state and offers only a no-argument constructor.
 */
package com.hw.common.parser.xml;

/**
 * XML数据解析器。WelcomeActivity持有一个实例；本地表的XML由XStream直接解析，此类不提供其他方法
 */
public class XmlDataParser {

	public XmlDataParser() {
	}
}
