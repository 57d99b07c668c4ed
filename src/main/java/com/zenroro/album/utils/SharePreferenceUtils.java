/*
 * Stores user info, search history and a list of saved theme objects in the private preferences
 * file "album". A lazily created singleton fills the static SharedPreferences and Editor fields.
 * For that reason, the static helpers call getInstance first, and the instance methods run only
 * after it. Instance setters write with commit, while clear and remove go through
 * SharedPreferencesCompat, which uses apply when it exists and commit otherwise. Theme objects are
 * kept as one JSON array that each save reads, extends and writes back.
 */
package com.zenroro.album.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenroro.album.obj.PhotoSaveInfoObj;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Descrip:SharedPreferences封装类
 */
public class SharePreferenceUtils {
    private static Context context;
    public static final String FILE_NAME = "album";
    private static SharedPreferences sp;
    private static SharedPreferences.Editor editor;
    private static SharePreferenceUtils instance;

    public static final String USER_INFO_KEY = "userinfo";
    public static final String SEARCH_LIST_KEY = "search_list";
    public static final String THEME_LIST_KEY = "theme";

    private SharePreferenceUtils(Context context) {
        // Assigns the static fields, so every later caller shares this one Editor.
        sp = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
        editor = sp.edit();
    }

    //清除所有数据
    public static void clear(Context context) {
        // Called only to make sure the static editor is set before it is used.
        getInstance(context);
        editor.clear();
        SharePreferenceUtils.SharedPreferencesCompat.apply(editor);
    }

    /**
     * Double-checked lazy creation. Only the first Context reaches the constructor, and later
     * calls return the same instance whatever Context they pass.
     */
    public static SharePreferenceUtils getInstance(Context context) {
        if (instance == null) {
            synchronized (SharePreferenceUtils.class) {
                if (instance == null) {
                    instance = new SharePreferenceUtils(context);
                }
            }
        }
        return instance;
    }


    /**
     * 存入用户信息
     */
    public void saveUserInfo(String value) {
        editor.putString(USER_INFO_KEY, value);
        // commit writes synchronously and returns only after the value is stored.
        editor.commit();
    }

    /**
     * key是否存在
     */
    public static boolean contains(Context context, String key) {
        getInstance(context);
        return sp.contains(key);
    }

    public String getUserInfo() {
        // Returns null when no user info has been saved.
        return sp.getString(USER_INFO_KEY, null);
    }

    /**
     * 根据Key 移除value
     */
    public static void remove(Context context, String key) {
        getInstance(context);
        editor.remove(key);
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 保存搜索历史记录
     * @param value json格式
     */
    public void saveSearchHistory(String value){
        editor.putString(SEARCH_LIST_KEY, value);
        editor.commit();
    }
    /**
     * 获得搜索历史记录
     */
    public String getSearchHistory(){
        return sp.getString(SEARCH_LIST_KEY, null);
    }

    /**
     * 保存主题信息
     */
    public void saveTheme(PhotoSaveInfoObj obj){
        //先获得存储的信息
        String theme=sp.getString(THEME_LIST_KEY,null);
        // A missing or empty value starts a new one-element list instead of being parsed.
        if(TextUtils.isEmpty(theme)){
            List<PhotoSaveInfoObj> list=new ArrayList<>();
            list.add(obj);
            editor.putString(THEME_LIST_KEY, new Gson().toJson(list));
            editor.commit();
        }else{
            // Example: a stored array holding A is parsed, B is appended, and the two-element
            // array replaces the old string. Duplicates are not checked, so saving A again gives
            // three entries.
            List<PhotoSaveInfoObj> list =new Gson().fromJson(theme,new TypeToken<List<PhotoSaveInfoObj>>(){}.getType());
            list.add(obj);
            editor.putString(THEME_LIST_KEY, new Gson().toJson(list));
            editor.commit();
        }
    }
    /**
     * 获得保存的主题相关信息
     * return List<PhotoSaveInfoObj>
     * */
    public List<PhotoSaveInfoObj> getThemeInfo(){
        String theme=sp.getString(THEME_LIST_KEY,null);
        if(TextUtils.isEmpty(theme)){
            // Returns a fresh empty list, so callers get no null when nothing is stored.
            return new ArrayList<>();
        }else{
            List<PhotoSaveInfoObj> list =new Gson().fromJson(theme,new TypeToken<List<PhotoSaveInfoObj>>(){}.getType());
            return list;
        }
    }
    private static class SharedPreferencesCompat {
        /**
         * Looked up once, when the nested class is first loaded.
         */
        private static final Method sApplyMethod = findApplyMethod();

        private static Method findApplyMethod() {
            try {
                Class clz = SharedPreferences.Editor.class;
                // Looks up apply by reflection. If Editor has no such method, null is returned and
                // commit is used instead.
                return clz.getMethod("apply");
            } catch (NoSuchMethodException e) {
            }

            return null;
        }

        public static void apply(SharedPreferences.Editor editor) {
            try {
                if (sApplyMethod != null) {
                    sApplyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
            // Reached when apply is missing or its invocation threw, so the change is still saved
            // synchronously.
            editor.commit();
        }
    }
}
