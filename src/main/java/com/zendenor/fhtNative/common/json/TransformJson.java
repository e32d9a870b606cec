/*
 * Turns a list of post visibility settings into the JSON array text sent to the server. Each
 * entity becomes one object with two string fields, and null or "null" values are written as empty
 * strings.
 */
package com.zendenor.fhtNative.common.json;

import com.zendenor.fhtNative.common.StringUtils;
import com.zendenor.fhtNative.entity.BlogAuthEntity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;

/**
 * 实体转json
 */
public class TransformJson {

    /**
     * 火种可见权限列表转为json数组，如 [{"authority":"4,9","authorityType":"部门可见"}]，空值写成""
     */
    public static String turnToJson(List<BlogAuthEntity> authList) {
        JSONArray array = new JSONArray();
        // An empty list gives "[]"; a null list throws.
        for (BlogAuthEntity entity : authList) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("authority", StringUtils.replaceNullString(entity.getAuthority()));
            map.put("authorityType", StringUtils.replaceNullString(entity.getAuthorityType()));
            // The map is a HashMap, so the order of the two keys inside each object is not fixed.
            array.put(new JSONObject(map));
        }
        return array.toString();
    }
}
