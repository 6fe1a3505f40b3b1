/*
 * Thin wrappers over fastjson that turn any parsing or serialization exception into a printed
 * stack trace and a null result. Callers must check for null rather than catch exceptions.
 */
package cn.wellabex.mobilegames.mixed.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.List;
import java.util.Map;

public class JsonUtils {
    private static final String TAG = JsonUtils.class.getSimpleName();

    static {
        // Runs once when the class loads and changes a global fastjson setting, which affects
        // every fastjson call in the process, not only these wrappers.
        com.alibaba.fastjson.util.TypeUtils.compatibleWithJavaBean = true;
    }

    /**
     * 获得单个对象
     */
    public static <T> T parseObject(String text, Class<T> clazz) {
        T result = null;
        try {
            result = JSON.parseObject(text, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获得对象列表
     */
    public static <T> List<T> parseArray(String text, Class<T> clazz) {
        List<T> result = null;
        try {
            result = JSON.parseArray(text, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获得对象的字符串
     */
    public static String toJsonString(Object object) {
        String result = null;
        try {
            result = JSON.toJSONString(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static Map<String, Object> parseMap(String text) {
        JSONObject jsonObject = null;
        try {
            jsonObject = JSON.parseObject(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The returned JSONObject implements Map<String, Object>; on failure the result is null.
        return jsonObject;
    }

    public static JSONObject toJsonObject(Map<String, String> params) {
        JSONObject object = null;
        try {
            // Serializes the map with WriteMapNullValue and WriteNullStringAsEmpty, then parses
            // the text back. Null entries are therefore written out under those features rather
            // than dropped, and the result is a new JSONObject rather than the input map.
            object = JSON.parseObject(JSON.toJSONString(params, SerializerFeature.WriteMapNullValue,
                    SerializerFeature.WriteNullStringAsEmpty));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }
}
