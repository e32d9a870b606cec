/*
 * Turns a JSON response text into a map whose keys mirror the top-level JSON keys. jsonStringToMap
 * walks those keys and stores each value as text, except that the value under "Data" goes to
 * returnJsonMapDate, which uses the type flag to pick its form: "1" parses it with Gson into one
 * cls entity, "2" parses it into a list of the given Type, and anything else keeps the text. The
 * result map is also held in the static jsonMap, which each call replaces with a new map.
 */
package com.zendenor.fhtNative.http.json;

import com.zendenor.fhtNative.common.StringUtils;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GsonUtil {
	static Map<String, Object> jsonMap;
	/**
	 * json字符串转map，list，Entity对象
	 * @param jsonStr 原json字符串
	 * @param type 成功对象data字段类型标识
	 * @param list data字段为列表时的列表类型
	 * @param cls 对象实体类
	 */
	public static <T> Map<String, Object> jsonStringToMap(String jsonStr,String type,Type list,Class<T> cls) {
		jsonMap = new HashMap<String, Object>();
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			Iterator  iterator = jsonObject.keys();
			while(iterator.hasNext()) {
				String key = (String) iterator.next();
				String value = jsonObject.getString(key);
				if(key.equals("Data")) {
					returnJsonMapDate(jsonMap, type, list, cls,key,value);
				}else {
					jsonMap.put(key, value);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If parsing fails midway, the exception is printed and the keys read so far are still
		// returned, so a bad jsonStr gives an empty map; a Gson failure on a list Data value also
		// lands here, and the map then has no Data key.
		return jsonMap;
	}
	/**
	 * 返回data字段类型，map（嵌套）
	 * @param map 存放结果的map
	 * @param type 成功对象data字段类型标识
	 * @param list data字段为列表时的列表类型
	 * @param cls 对象实体类
	 * @param key data字段键值
	 * @param value data字段对应json串
	 */
	public static <T>  void returnJsonMapDate(Map<String, Object> map,String type,Type list,Class<T> cls,String key,String value) {
		if(type.equals("1")) {
			Object entity = jsonStringtoEntity(value, cls);
			map.put(key, entity);
		}else if(type.equals("2")) {
			List<T> datalist = null;
			// An empty value or the literal text "null" leaves the Data entry null instead of
			// parsing it.
			if(!StringUtils.isEmpty(value)&&!value.equals("null"))
				datalist = jsonStringtoList(value, list);
			map.put(key, datalist);
		}else {
			map.put(key, value);
		}
	}
	/**
	 * json转list
	 */
	public static <T> List<T> jsonStringtoList(String jsonString,Type list) {
        Gson gson = new Gson();
        List<T> lists = gson.fromJson(jsonString, list);
        return lists;
    }
	/**
	 *	json串转对象 
	 */
	
	public static <T> T jsonStringtoEntity(String jsonString,Class<T> cls){
		T t = null;
		try {
			Gson gson = new Gson();	
			t = gson.fromJson(jsonString, cls);
		}catch(Exception e) {
			e.printStackTrace();
		}
		return t;
	}
	
}
