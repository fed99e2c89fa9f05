/*
 * Reads one value from the ConfigNavi resource bundle on the classpath, returning "" for a null,
 * empty or "null" key, or for a key the bundle lacks.
 */
package com.ellaza.navi.app;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Utils {

	/**
	 * 加载资源文件获取相应值
	 * @param keyString 键
	 * @return String 值
	 */
	public static String getConfigInfo(String keyString) {
		String propertyFileName = "com/ellaza/navi/app/ConfigNavi";
		ResourceBundle resourceBundle = ResourceBundle.getBundle (propertyFileName);
		String value = "";
		if (keyString != null && !"".equals(keyString) && !keyString.equals("null")){
			try {
				value = resourceBundle.getString (keyString);
			} catch (MissingResourceException e){
				e.printStackTrace();

			}
		}
		return value;
	}
}
