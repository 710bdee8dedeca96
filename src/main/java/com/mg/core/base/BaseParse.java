/*
 * Gson helpers that turn a JSON string into one object of a given class or into a list of them;
 * both return null for an empty string or when parsing fails.
 */
package com.mg.core.base;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.mg.core.utils.BaseViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析基类
 * 
 */
public class BaseParse {

	/**
	 * 解析 json Object
	 * 
	 * @param jsonString
	 * @param cls
	 * @return
	 */
	public static <T> T getJsonObject(String jsonString, Class<T> cls) {
		T entity = null;
		try {
			Gson gson = new Gson();
			if (BaseViewUtil.isStrEmpty(jsonString)) {
				return entity;
			}
			entity = gson.fromJson(jsonString, cls);
		} catch (Exception e) {
		}
        return entity;

    }

    public static <T> List<T> getJsonList(String jsonString, Class<T> cls) {
        List<T> list = null;
        try {
            if (BaseViewUtil.isStrEmpty(jsonString))
                return list;
            Gson gson = new Gson();
            list = new ArrayList<T>();
            // The array is first read as generic JSON objects, then each element is converted to
            // cls, which avoids needing a generic list type for T.
            ArrayList<JsonObject> jsonObjs = gson.fromJson(jsonString,
                    new TypeToken<ArrayList<JsonObject>>() {
                    }.getType());
            for (JsonObject jsonObj : jsonObjs) {
                list.add(gson.fromJson(jsonObj, cls));
            }
        } catch (Exception e) {
            return null;
        }
		return list;
	}

}
