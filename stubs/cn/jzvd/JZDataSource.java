// Stand-in for JiaoZiVideoPlayer (cn.jzvd): the served 7.x AAR has another state numbering and API than the app's
// calls; the addresses of one video, by definition name, and its title.
package cn.jzvd;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class JZDataSource {
    public int currentUrlIndex;
    public LinkedHashMap<String, Object> urlsMap = new LinkedHashMap<>();
    public String title = "";
    public boolean looping;
    /** Request headers sent with the video's address. */
    public HashMap<String, String> headerMap = new HashMap<>();

    public JZDataSource(String url) {
        urlsMap.put("URL_KEY_DEFAULT", url);
    }

    public JZDataSource(String url, String title) {
        this(url);
        this.title = title;
    }

    public JZDataSource(LinkedHashMap urlsMap, String title) {
        this.urlsMap.clear();
        this.urlsMap.putAll(urlsMap);
        this.title = title;
    }
}
