// Stand-in for the JiGuang JMLink deep-link SDK (not served): its link service cannot be had here, so no
// link is resolved and a replay reports that there is nothing to replay.
package cn.jiguang.jmlinksdk.api;

import java.util.Map;

public class JMLinkResponseObj {

    public Map<String, String> paramMap;
}
