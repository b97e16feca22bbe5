/*
 * Posts backend requests to the gateway as forms and turns the JSON reply into results, each step
 * building on the last. sendMesReBean makes the HTTP call and always returns an HtmlJsonReBean.
 * sendMesReJson keeps only the data of a successful reply as JSON. senReObject binds that JSON to
 * a class, and sendReSupObject also rebinds the rows of a paged result. Because each method calls
 * the one before it, all of them share the same error handling.
 */
package cn.com.qj.bff.common.send;

import java.util.List;

import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;
import com.yqbsoft.laser.service.tool.util.JsonUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Service;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

import cn.com.qj.bff.core.bean.HtmlJsonReBean;

/**
 * 描述: 后台服务连接器，以表单 POST 到 laser.gateway.url（method=接口编码，其余为参数）
 */
@Service
public class HtmlIBaseService {

    private static final Logger logger = LoggerFactory.getLogger(HtmlIBaseService.class);

    /**
     * One RestTemplate with default settings is shared by every call of this singleton service.
     */
    private final RestTemplate restTemplate = new RestTemplate();

    @Autowired
    private Environment environment;

    public HtmlJsonReBean sendMesReBean(PostParamMap<String, Object> pmap) {
        // Insertion order sends method first; a parameter also keyed method is added as a second
        // value, not a replacement.
        MultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
        form.add("method", pmap.getApiCode());
        pmap.forEach(form::add);
        try {
            // 发送时读取地址：测试时端口在启动后才确定
            String json = restTemplate.postForObject(environment.getProperty("laser.gateway.url"), form, String.class);
            HtmlJsonReBean reBean = JsonUtil.buildNormalBinder().getJsonToObject(json, HtmlJsonReBean.class);
            // A reply that binds to null becomes an error bean whose message is the raw reply
            // text.
            return null == reBean ? new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, json) : reBean;
        } catch (Exception e) {
            // Any failure in sending or parsing is logged with the api code and parameters, then
            // returned as an error bean rather than thrown.
            logger.error("HtmlIBaseService.sendMesReBean " + pmap, e);
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, e.getMessage());
        }
    }

    public String sendMesReJson(PostParamMap<String, Object> pmap) {
        HtmlJsonReBean reBean = sendMesReBean(pmap);
        if (!reBean.isSuccess()) {
            logger.error("HtmlIBaseService.sendMesReJson " + pmap + ": " + reBean.getMsg());
            return null;
        }
        // dataObj is declared as Object, so it is written back to JSON for the caller to bind;
        // null comes back both on failure and on success without data.
        return null == reBean.getDataObj() ? null : JsonUtil.buildNormalBinder().toJson(reBean.getDataObj());
    }

    public Object senReObject(PostParamMap<String, Object> pmap, Class<?> clazz) {
        return JsonUtil.buildNormalBinder().getJsonToObject(sendMesReJson(pmap), clazz);
    }

    @SuppressWarnings("unchecked")
    public <T> SupQueryResult<T> sendReSupObject(PostParamMap<String, Object> pmap, Class<T> clazz) {
        SupQueryResult<T> result = (SupQueryResult<T>) senReObject(pmap, SupQueryResult.class);
        if (null != result) {
            // Binding to the raw SupQueryResult class gives the list no element type, so it is
            // re-serialised and parsed as a list of clazz.
            List<T> list = JsonUtil.buildNormalBinder().getJsonToList(JsonUtil.buildNormalBinder().toJson(result.getList()), clazz);
            result.setList(list);
        }
        return result;
    }
}
