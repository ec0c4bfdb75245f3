/*
 * Collects the parameters of one HTTP request in three maps: plain strings, extra strings and
 * files. It turns them into an OkHttp body. Values are added through the put methods, which drop
 * an empty key or value or a null file. toRequestBody builds a form-encoded body when there are no
 * files and a multipart form otherwise. Only the string and file maps go into the body and into
 * toString. The extra map is only returned by getAllParams.
 */
package com.prinofen.fyoung.netnew.model;

import android.text.TextUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class RequestParams {

    /**
     * The maps are public and built in every constructor, so none is null unless a caller sets one
     * to null.
     */
    public ConcurrentHashMap<String, String> stringParams;
    public ConcurrentHashMap<String, String> extraParams;
    public ConcurrentHashMap<String, FileWrapper> fileParams;

    private void initMaps() {
        stringParams = new ConcurrentHashMap<>();
        fileParams = new ConcurrentHashMap<>();
        extraParams = new ConcurrentHashMap<>();
    }

    public RequestParams() {
        initMaps();
    }

    public RequestParams(String key, String value) {
        initMaps();
        putString(key, value);
    }

    public RequestParams(String key, File file) {
        initMaps();
        putFile(key, file);
    }

    /**
     * Returns a new map that merges strings and extras, with an extra replacing a string of the
     * same key; files are left out.
     */
    public ConcurrentHashMap<String, String> getAllParams() {
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
        params.putAll(stringParams);
        params.putAll(extraParams);
        return params;
    }

    /**
     * 将params参数合并到此参数中
     */
    public void putAll(RequestParams params) {
        // Copies only the string and file maps of the other params, so an existing key is
        // overwritten; its extras are not merged.
        if (params != null) {
            if (params.stringParams != null && !params.stringParams.isEmpty()) {
                stringParams.putAll(params.stringParams);
            }
            if (params.fileParams != null && !params.fileParams.isEmpty()) {
                fileParams.putAll(params.fileParams);
            }
        }
    }

    /**
     * 添加一个String类型的参数
     */
    public void putString(String key, String value) {
        // An empty or null key or value is ignored rather than stored, which also keeps nulls out
        // of the ConcurrentHashMap, since that map rejects them.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        stringParams.put(key, value);
    }

    /**
     * 添加一个Extra类型的参数
     */
    public void putExtra(String key, String value) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        extraParams.put(key, value);
    }

    /**
     * 添加一个文件类型的参数
     */
    public void putFile(String key, File file) {
        // The file's own name is used as the upload name, and the content type is guessed from
        // that name.
        putFileWithName(key, file, file.getName());
    }

    /**
     * 添加一个文件类型的参数
     */
    public void putFileWithName(String key, File file, String fileName) {
        putFileWithType(key, file, fileName, guessContentType(fileName));
    }

    /**
     * 添加一个文件类型的参数(包装类形式)
     */
    public void putFileWrapper(String key, FileWrapper fileWrapper) {
        if (key != null && fileWrapper != null) {
            putFileWithType(key, fileWrapper.file, fileWrapper.fileName, fileWrapper.contentType);
        }
    }

    /**
     * 添加一个文件类型的参数
     */
    public void putFileWithType(String key, File file, String fileName, MediaType contentType) {
        // The file name and content type are stored as given and may be null; a later entry with
        // the same key replaces the earlier one.
        if (TextUtils.isEmpty(key) || file == null) {
            return;
        }

        fileParams.put(key, new FileWrapper(file, fileName, contentType));
    }

    /**
     * 移除String参数
     */
    public void removeString(String key) {
        stringParams.remove(key);
    }

    /**
     * 移除Extra参数
     */
    public void removeExtra(String key) {
        extraParams.remove(key);
    }

    /**
     * 移除文件参数
     */
    public void removeFile(String key) {
        fileParams.remove(key);
    }

    /**
     * 清空请求参数
     */
    public void clearAll() {
        stringParams.clear();
        extraParams.clear();
        fileParams.clear();
    }

    public void clearExtra() {
        extraParams.clear();
    }

    /**
     * 清空请求字段
     */
    public void clearStrings() {
        stringParams.clear();
    }

    /**
     * 获取文件对应的文件类型
     */
    private MediaType guessContentType(String path) {
        // The name is URL-encoded as UTF-8 before lookup, so a space becomes '+'. The platform map
        // then matches it by extension, so "photo.jpg" gets whatever type the platform lists for
        // .jpg. An unknown extension falls back to application/octet-stream.
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        String contentType = null;
        try {
            contentType = fileNameMap.getContentTypeFor(URLEncoder.encode(path, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (contentType == null) {
            contentType = "application/octet-stream";
        }
        return MediaType.parse(contentType);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        // Joins key=value pairs with '&', strings first and then files, with no URL encoding; a
        // file entry prints the FileWrapper's toString text.
        for (ConcurrentHashMap.Entry<String, String> entry : stringParams.entrySet()) {
            if (sb.length() > 0) sb.append("&");
            sb.append(entry.getKey()).append("=").append(entry.getValue());
        }

        for (ConcurrentHashMap.Entry<String, FileWrapper> entry : fileParams.entrySet()) {
            if (sb.length() > 0) sb.append("&");
            sb.append(entry.getKey()).append("=").append(entry.getValue());
        }
        return sb.toString();
    }

    public RequestBody toRequestBody() {
        // With no files the body is application/x-www-form-urlencoded; one or more files switch
        // the whole body to multipart/form-data.
        return fileParams.isEmpty() ?
                mapStringKey().build() :
                mapFileKey().build();
    }

    private FormBody.Builder mapStringKey() {
        FormBody.Builder builder = new FormBody.Builder();
        if (!stringParams.isEmpty()) {
            for (String key : stringParams.keySet()) {
                builder.add(key, stringParams.get(key));
            }
        }
        return builder;
    }

    private MultipartBody.Builder mapFileKey() {
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);            //表单类型
        if (!stringParams.isEmpty()) {
            for (Map.Entry<String, String> entry : stringParams.entrySet()) {
                builder.addFormDataPart(entry.getKey(),
                        entry.getValue());
            }
        }
        for (Map.Entry<String, FileWrapper> entry : fileParams.entrySet()) {
            // Each file part is built from the file itself, so the file must still exist and be
            // readable when the body is written.
            RequestBody fileBody = RequestBody.create(entry.getValue().contentType, entry.getValue().file);
            builder.addFormDataPart( entry.getKey(),
                    entry.getValue().fileName, fileBody);
        }

        return builder;
    }

    /**
     * Holds one file upload: the file, the name sent in the part header and its media type.
     */
    public static class FileWrapper{
        public File file;
        public String fileName;
        public MediaType contentType;
        public long fileSize;

        public FileWrapper(File file, String fileName, MediaType contentType) {
            this.file = file;
            this.fileName = fileName;
            this.contentType = contentType;
            // The size is read when the wrapper is made, so it does not follow later changes to
            // the file; a missing file gives 0.
            this.fileSize = file.length();
        }

        public String getFileName() {
            return fileName != null ? fileName : "unknown";
        }

        @Override
        public String toString() {
            return "FileWrapper{" +
                    "file=" + file +
                    ", fileName='" + fileName +
                    ", contentType=" + contentType +
                    ", fileSize=" + fileSize +
                    '}';
        }
    }
}
