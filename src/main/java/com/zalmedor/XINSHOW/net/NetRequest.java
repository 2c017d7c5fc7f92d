/*
 * Builds API requests as a map of strings and sends them over HTTP, optionally keeping responses
 * in a local cache directory. Callers put a base address under "domain", a path under "method" and
 * query parameters under other keys, and getRequestUrl joins them into the one URL every call path
 * uses. callService and callServiceByCache choose between cache and network. A network result can
 * be written in a background thread, Base64-encoded, to a file named by the MD5 of the URL without
 * "max_id", and callServiceFromCache reads that same file back. callServiceDirect and
 * callServiceBybinary never read or write the cache.
 */
package com.zalmedor.XINSHOW.net;

import android.util.Log;

import com.zalmedor.XINSHOW.Constants;
import com.zalmedor.XINSHOW.utils.MD5Util;
import com.zalmedor.XINSHOW.utils.StringUtil;

import it.sauronsoftware.base64.Base64;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;

/**
 * The request parameters are the map's own entries, so put, remove and get on this object change
 * what the next URL contains.
 */
public class NetRequest extends HashMap<String, String> {
	
	private static final long serialVersionUID = 1L;

	/** 仅从网络上获取数据，不缓存 */
    public static final int TYPE_NETWORK = 1;
    
    /** 仅从缓存上获取数据 */
    public static final int TYPE_CACHE = 2;
    
    /** 从网络获取数据并缓存 */
    public static final int TYPE_NETWORK_CACHE = 3;
    
    private final static String TAG = NetRequest.class.getSimpleName();

 
    /**
     * Stored under the reserved key "domain", which getRequestUrl writes first and never as a
     * name=value pair.
     */
    public void setDomain(String d) {
        this.put("domain", d);
    }

    public void setApiMethod(String m) {
        this.put("method", m);
    }

    /**
     * Null is stored as an empty string so getRequestUrl has a value to URL-encode; for example
     * setParameter("page", null) yields "page=" in the URL.
     */
    public void setParameter(String key, String value) {
        this.put(key, value == null ? "" : value);
    }

    /**
     * Builds domain + method + "&", then appends key=URL-encoded value& for each other entry, then
     * cuts the last character. Example: domain "h/", method "list?a=1", page "1" gives
     * "h/list?a=1&page=1"; with no other entries it gives "h/list?a=1", since only the trailing
     * separator is cut. Parameter order follows HashMap iteration order.
     */
    private String getRequestUrl() throws Exception {
        StringBuffer sb = new StringBuffer();

        sb.append(this.get("domain")).append(this.get("method")).append("").append("&");

        Set<String> keySet = this.keySet();
        Iterator<String> it = keySet.iterator();
        while (it.hasNext()) {
            String key = it.next();
            if (key.equals("domain") || key.equals("method")) {
                continue;
            }
            if(this.get(key) == null){
            	Log.e(TAG, "["+key +"]参数漏写了.... ");
            	 
            }
            sb.append(key).append("=").append(URLEncoder.encode(this.get(key), "UTF-8")).append("&");
        }

        String url = sb.substring(0, sb.length() - 1);
        Log.d(TAG, "url:" + StringUtil.unicode2Str(url));
        return url;
    }

    /**
     * 读取缓存文件数据
     *
     */
     private String readCacheFile(String filename) throws UnsupportedEncodingException, Exception {
        Log.d(TAG, "----------------------------------------");
        Log.d(TAG, "readCacheFile()");
        Log.d(TAG, "read data from cache file:" + filename);
        // The path is DATA_CACHE_PATH plus the name, concatenated, so that constant must end with
        // a separator to point inside the cache directory; text is read as UTF-8.
        InputStreamReader inReader = new InputStreamReader(new FileInputStream(Constants.DATA_CACHE_PATH + filename), "utf8");
        BufferedReader reader = new BufferedReader(inReader);
        StringBuffer sb = new StringBuffer();
        String tmp = null;
        // Line breaks are dropped, so the whole file is decoded as one Base64 string after the
        // loop.
        while ((tmp = reader.readLine()) != null) {
            sb.append(tmp);
        }
        reader.close();
        Log.d(TAG, "----------------------------------------");
        String s = sb.toString();
        s = Base64.decode(s);
        return s;
    }

    /**
     * GET request with all current parameters in the URL; the cache is neither read nor written.
     */
    public String callServiceDirect() throws Exception {
        Log.d(TAG, "----------------------------------------");
        Log.d(TAG, "callServiceDirect()");
        String url = getRequestUrl();
         Log.d(TAG, "url===" + StringUtil.unicode2Str(url));

        String s = HTTPUtil.getContentByGetMethod(url);

        Log.d(TAG, "return:" + StringUtil.unicode2Str(s));
        Log.d(TAG, "----------------------------------------");
        return s;
    }
    
    /**
     * Same URL as the GET variant, but values are handed to HTTPUtil's POST method with it, so the
     * map parameters still travel in the URL.
     */
    public String callServiceDirect(List<NameValuePair> values) throws Exception {
    	Log.d(TAG, "----------------------------------------");
    	Log.d(TAG, "callServiceDirect()");
    	String url = getRequestUrl();
    	Log.d(TAG, "url===" + url);
    	Log.d(TAG, "values===" + values);
    	
    	String s = HTTPUtil.getContentByPostMethod(url, values);
    	
    	Log.d(TAG, "return:" + s);
    	Log.d(TAG, "----------------------------------------");
    	return s;
    }
  

    /**
     * Posts bytes as the raw body with content type binary/octet-stream; a null array sends a POST
     * with no body. A new DefaultHttpClient is made per call and its connection manager is shut
     * down in finally, even when execute throws. Returns "" when the response has no entity.
     */
    public String callServiceBybinary(byte[] bytes ) throws Exception {
 
		 
		Log.d(TAG, "----------------------------------------");
        Log.d(TAG, "callServiceBybinary()");
        String url = getRequestUrl();
        Log.d(TAG, StringUtil.unicode2Str(url));
        String s = "";
        HttpClient client = new DefaultHttpClient();
        try{
            client.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);  
        	HttpPost post = new HttpPost(url);
            if(null != bytes)  
            {  
                ByteArrayEntity reqEntity = new ByteArrayEntity(bytes);  
                post.setEntity(reqEntity);  
                reqEntity.setContentType("binary/octet-stream");  
                reqEntity.setContentEncoding("UTF-8");  
            }  
            HttpResponse response = client.execute(post);  
            HttpEntity resEntity = response.getEntity();  
            Log.d(TAG, response.getStatusLine().toString());  
            if(null != resEntity)  
            {  
                 s = EntityUtils.toString(resEntity);  
                 // Releases the entity's stream after its text has been read into s.
                 resEntity.consumeContent();  
            }  
        }finally {
             //释放连接  
             client.getConnectionManager().shutdown();
          }  
        Log.d(TAG, "url:" + url + "\n return:" + s);
        Log.i(TAG, "----------------------------------------");
		return s;
	};

    /**
     * 从网络上获取数据
     *
     * @param url API接口地址
     * @return String
     */
    private String readNetwork(String url) throws Exception {
        Log.d(TAG, "----------------------------------------");
        Log.d(TAG, "readNetwork()");
        Log.d(TAG, "url:" + url);

        String s = HTTPUtil.getContentByGetMethod(url);
        Log.d(TAG, "get data from api:" + s);
        Log.d(TAG, "----------------------------------------");
        return s;
    }

    /**
     * 清空cache
     *
     * @return
     */
    public static boolean clearCache() {
        Log.d(TAG, "----------------------------------------");
        Log.d(TAG, "clearCache()");
        // Deletes only regular files directly inside the cache directory; subdirectories are left.
        // delete()'s result is not checked, so true means no exception was thrown, not that every
        // file is gone.
        try {
            File f = new File(Constants.DATA_CACHE_PATH);
            if (f.isDirectory() && f.exists()) {
                String[] cacheList = f.list();
                for (int i = 0; i < cacheList.length; i++) {
                    File fChild = new File(Constants.DATA_CACHE_PATH + cacheList[i]);
                    if (fChild.isFile()) {
                        fChild.delete();
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }
        Log.d(TAG, "----------------------------------------");
        return true;
    }

    /**
     * 从缓存中获取数据
     *
     * @return String
     */
    public  String callServiceFromCache() throws Exception {
        Log.d(TAG, "----------------------------------------");
        Log.d(TAG, "callServiceFromCache");
        // "max_id" is left out of the key, matching the key used when the cache file is written.
        String maxId = this.remove("max_id");
        String url = getRequestUrl();
        // max_id is put back only if it was present, leaving the map as it was before the call.
        if (maxId != null) {
            this.put("max_id", maxId);
        }
        // The MD5 of the URL is the cache file name, so any other parameter change, for example
        // page "2" instead of "1", reads a different file.
        String key = MD5Util.md5(url);

        File f = new File(Constants.DATA_CACHE_PATH);
        // The directory is created if missing so writeCacheFile has somewhere to write; a missing
        // file yields "" rather than an exception.
        if (!f.exists() || !f.isDirectory()) {
            f.mkdir();
        }

        File cacheFile = new File(Constants.DATA_CACHE_PATH + key);
        String data = "";
        if (cacheFile.isFile() && cacheFile.exists()) {
            data = readCacheFile(key);
        }
        Log.d(TAG, "url:" + url + "\nget data from cache:" + data);
        Log.d(TAG, "----------------------------------------");
        return data;
    }

    /**
     * 从网络获取API数据
     *
     * @param needCache 是否需要缓存 true需要缓存，false不需要缓存
     * @return String
     */
    public String callServiceFromNetwork(boolean needCache) throws Exception {
        Log.d(TAG, "----------------------------------------");
        Log.d(TAG, "callServiceFromNetwork");
        // The network read uses the URL with max_id still included; only the cache key leaves it
        // out.
        final String s = readNetwork(getRequestUrl());
        if (needCache) {
            // Caching runs on its own thread, so this method returns before the file is written.
            // The thread removes max_id from this map and does not restore it, so later calls on
            // the same object send no max_id. Empty responses are not cached.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (s.length() > 0) {
                            NetRequest.this.remove("max_id");
                            String key = MD5Util.md5(getRequestUrl());
                            writeCacheFile(key, s);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }

        Log.d(TAG, "----------------------------------------");
        return s;
    }

    /**
     * 把从网络上获取的有效数据缓存到Cache目录下面
     *
     * @param md5
     * @param result
     */
    private void writeCacheFile(String md5, String result) throws Exception {
        Log.d(TAG, "----------------------------------------");
        Log.d(TAG, "writeCacheFile()");
        Log.d(TAG, "create cache file:" + md5);

        // Responses containing "errCode" or "502 Bad Gateway" are never cached, so a cache read
        // keeps returning the last stored response.
        if (result.contains("errCode") || result.contains("502 Bad Gateway")) {
            return;
        }
        File f = new File(Constants.DATA_CACHE_PATH + md5);
        // Append mode false overwrites any earlier file with the same key.
        FileWriter fw = new FileWriter(f, false);
        fw.write(Base64.encode(result));
        fw.flush();
        fw.close();
        Log.d(TAG, "----------------------------------------");
    }

    /**
     * 获取API数据
     *
     * @return String
     */
    public String callService(boolean refresh) throws Exception {
        Log.d(TAG, "----------------------------------------");
        Log.d(TAG, "callService(), refresh data:" + refresh);
        // Only page "1" touches the cache: page "1" with refresh reads the network and caches,
        // page "1" without refresh reads the cache only, and any other page or no page (for
        // example "2") reads the network without caching.
        int type = -1;
        if ("1".equals(this.get("page"))) {
            if (refresh) {
                type = TYPE_NETWORK_CACHE;
            } else {
                type = TYPE_CACHE;
            }
        } else {
            type = TYPE_NETWORK;
        }
        Log.d(TAG, "type:" + type);
        String result = "";
        switch (type) {
            case TYPE_CACHE:
                result = callServiceFromCache();
                break;
            case TYPE_NETWORK:
                result = callServiceFromNetwork(false);
                break;
            case TYPE_NETWORK_CACHE:
                result = callServiceFromNetwork(true);
            default:
                break;
        }
        return result;
    }

    /**
     * 获取数据 获取API数据
     *
     * @param refresh
     */
    public String callServiceByCache(boolean refresh) throws Exception {
        Log.i(TAG, "----------------------------------------");
        Log.i(TAG, "callServiceByCache(), refresh data:" + refresh);
        String msg = null;
        // Unlike callService, the page parameter is ignored: refresh false reads the cache, true
        // reads the network and caches.
        if (!refresh) {
            msg = callServiceFromCache();
        } else if (refresh) {
            msg = callServiceFromNetwork(true);
        }
        return msg;
    }

}
