/*
 * Static helpers report the running JVM's operating system name, system properties and charsets,
 * with file.encoding reduced to a few canonical names.
 */
package com.cyvotec.xip.util;

import java.nio.charset.Charset;
import java.util.Map;
import java.util.Properties;

/**
 * 环境信息类, 主要提供程序运行的环境信息
 *
 */
public class EnvUtil {

	public static String getCurrentOS(){
		return System.getProperty("os.name");
	}
	
	public static String getDefaultSystemEncoding(){
		String encode = System.getProperty("file.encoding").toUpperCase();
		// The upper-cased value is matched in order: ISO, then UTF-8, then GB; so "GB18030"
		// becomes "GBK", and an unmatched name such as "CP1252" is returned upper-cased.
		if(encode.contains("ISO")){
			encode = "iso-8859-1";
		} else if(encode.contains("UTF-8")){
			encode = "UTF-8";
		} else if(encode.contains("GB")){
			encode = "GBK";
		}
		return encode;
	}
	
    public static Properties getJVMProperties(){
		return System.getProperties();
	}
	
	public static String getJVMDefaultCharset(){
		return Charset.defaultCharset().name();
	}
	
	public static Map<String,Charset> getAllSysCharSet(){
		return Charset.availableCharsets();
	}
	
}
