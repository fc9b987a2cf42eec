package com.ralrimex.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json 해석, 역직렬화
 */
public class GsonUtil {
    private static Gson gson = null;

    static {
        if (gson == null) {
            // This adapter applies only where the requested type is exactly TreeMap<String,
            // Object>.
            gson = new GsonBuilder().registerTypeAdapter(new TypeToken<TreeMap<String, Object>>() {
            }.getType(), new JsonDeserializer<TreeMap<String, Object>>() {
                @Override
                public TreeMap<String, Object> deserialize(JsonElement json, Type typeOfT,
                        JsonDeserializationContext context) throws JsonParseException {

                    // Keys come out sorted. Primitives become strings: 5 becomes "5" and true
                    // becomes "true". Objects, arrays and JSON null are stored as JsonElement
                    // values.
                    TreeMap<String, Object> treeMap = new TreeMap<>();
                    // This throws if the element is not a JSON object.
                    JsonObject jsonObject = json.getAsJsonObject();
                    Set<Entry<String, JsonElement>> set = jsonObject.entrySet();
                    Iterator<Entry<String, JsonElement>> iterator = set.iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, JsonElement> entry = iterator.next();
                        String key = entry.getKey();
                        JsonElement value = entry.getValue();
                        if (value instanceof JsonPrimitive) {
                            treeMap.put(key, (((JsonPrimitive) value).getAsString()));
                        } else {
                            treeMap.put(key, value);
                        }
                    }
                    return treeMap;
                }
            }).create();
        }
    }

    private GsonUtil() {
    }

    /**
     * Json 문자열 생성
     * 
     * @param object
     *            객체
     * @return Json 문자열
     */
    public static String GsonString(Object object) {
        String gsonString = null;
        if (gson != null) {
            gsonString = gson.toJson(object);
        }
        return gsonString;
    }

    /**
     * Json 문자열을 객체로 역직렬화합니다.
     * 
     * @param gsonString
     *            Json 
     * @param cls
     *            객체
     * @return 객체
     */
    public static <T> T GsonToBean(String gsonString, Class<T> cls) {
        T t = null;
        // Null input returns null instead of throwing. Malformed JSON raises a Gson exception to
        // the caller.
        if (gson != null && gsonString != null) {
            t = gson.fromJson(gsonString, cls);
        }
        return t;
    }

    /**
     * Json 문자열을 목록으로 역직렬화합니다.
     * 
     * @param gsonString
     *            Json 
     * @return 목록
     */
    public static <T> List<T> GsonToList(String gsonString, Class<T> cls) {
        List<T> list = null;
        if (gson != null) {
            list = gson.fromJson(gsonString, TypeToken.getParameterized(List.class, cls).getType());
        }
        return list;
    }
    public static <T> List<T> jsonToList(String jsons,Class <T>cls) {
        // This uses a plain Gson, so the TreeMap adapter does not apply. The input must be a JSON
        // array, or parsing throws.
        Gson gson = new Gson();
        List<T> mList=new ArrayList<T>();

        JsonArray array = new JsonParser().parse(jsons).getAsJsonArray();
        for(final JsonElement elem : array){
            // Each element is deserialized separately into cls.
            mList.add(gson.fromJson(elem, cls));
        }
        return mList;
    }
    /**
     * Json 문자열을 - > 해시 목록 목록으로 역직렬화합니다.
     * 
     * @param gsonString
     *            Json 
     * @return 목록
     */
    public static <T> List<Map<String, T>> GsonToListMaps(String gsonString) {
        List<Map<String, T>> list = null;
        if (gson != null) {
            list = gson.fromJson(gsonString, new TypeToken<List<Map<String, T>>>() {
            }.getType());
        }
        return list;
    }

    /**
     * Json 문자열을 해시 테이블로 역직렬화합니다.
     * 
     * @param gsonString
     *            Json 
     * @return 해시 테이블
     */
    public static <T> Map<String, T> GsonToMaps(String gsonString) {
        Map<String, T> map = null;
        if (gson != null) {
            map = gson.fromJson(gsonString, new TypeToken<Map<String, T>>() {
            }.getType());
        }
        return map;
    }

    /**
     * Json의 대응하는 키 값을 구문 분석하여 대상 개체를 반환합니다.
     * 
     * @param JsonString
     *            Json 데이터
     * @param key
     *            대상 개체에 해당하는 키 값
     * @return 대상 개체
     */
    public static <T> T JsonByKeyToBean(String JsonString, String key, Class<T> cls) {
        String result = null;
        T t = null;
        try {
            JSONObject obj = new JSONObject(JsonString);
            // A missing key or invalid JSON throws JSONException, and the method returns null.
            // String values come back without quotes, so GsonToBean gets the raw text. Gson parse
            // errors are not caught here.
            result = obj.get(key).toString();
            t = GsonToBean(result, cls);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return t;
    }

    /**
     * Json의 대응하는 키 값을 구문 분석하여 대상 목록을 반환합니다.
     * 
     * @param JsonString
     *            Json 데이터
     * @param key
     *            대상 개체에 해당하는 키 값
     * @param cls
     *            대상 클래스
     * @return 대상 목록
     */
    public static <T> List<T> JsonByKeyToList(String JsonString, String key, Class<T> cls) {
        String result = null;
        List<T> list = null;
        try {
            JSONObject obj = new JSONObject(JsonString);
            result = obj.get(key).toString();
            // This does the same lookup as JsonByKeyToBean and returns null when the key is absent
            // or the JSON is invalid.
            list = GsonToList(result, cls);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return list;
    }

}
