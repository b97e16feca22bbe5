/*
 * Carries the api code and the request parameters for one backend call. The api code stays outside
 * the map entries and is sent separately as the method field.
 */
package cn.com.qj.bff.common.send;

import java.util.HashMap;

import com.yqbsoft.laser.service.tool.util.JsonUtil;

/**
 * 描述: 发往后台服务的请求：接口编码及 JSON 参数
 */
public class PostParamMap<K, V> extends HashMap<K, V> {

    private static final long serialVersionUID = 1L;

    private final String apiCode;

    public PostParamMap(String apiCode) {
        this.apiCode = apiCode;
    }

    public String getApiCode() {
        return apiCode;
    }

    @SuppressWarnings("unchecked")
    public void putParamToJson(K key, Object value) {
        put(key, (V) JsonUtil.buildNormalBinder().toJson(value));
    }

    @Override
    public String toString() {
        // Prefixes the api code so log lines show which call the parameters belong to.
        return apiCode + super.toString();
    }
}
