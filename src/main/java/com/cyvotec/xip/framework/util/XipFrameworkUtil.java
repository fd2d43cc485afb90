/*
 * Builds key=value query strings from a map and appends them to URLs.
 */
package com.cyvotec.xip.framework.util;

import java.util.Map;

/**
 * 框架中使用的工具类
 *
 */
public class XipFrameworkUtil {
	
	public static String convertMapToString (Map<String, String> map) {
		String mapString = "";
        
        for (String key : map.keySet()) {
        	String value = map.get(key);
        	// Entries whose value is null, empty, or the text "null" are skipped, so {a=1, b=null}
        	// gives "a=1".
        	if (!StringUtil.isNullOrEmpty(value) &&
        		!"null".equals(value)) { // 过滤掉null/空的值
        		// 如果当前参数存在，则需要在参数前加&，否则当前参与不加&符号，
        		// 且当前续接的url中，后续没有其他参数了，那么在最后一个参数前还会加上&符号。
        		// 这样就会导致生成的url参数后多&符号。
	        	if(!"".equals(mapString)){
	        		mapString += "&";
	        	}
	        	
	            mapString += key + "=" + value;
        	}
        }
        
        return mapString;
	}
	
    /**
     * 为url参数加入动态生成的参数
     * 
     * @param url
     * @param map
     */
	public static String addParameterForUrl(String url, Map<String, String> map) {
		// Uses "&" if the URL already has a "?" after its first character, otherwise "?". So
		// "a.do" plus {x=1} gives "a.do?x=1", and "a.do?y=2" gives "a.do?y=2&x=1".
		String newUrl = url;
		
        // 为url参数加入动态生成的参数
        newUrl += ((url.indexOf("?")) > 0? "&" : "?");
        newUrl += convertMapToString(map);
        
        return newUrl;
	}
}
