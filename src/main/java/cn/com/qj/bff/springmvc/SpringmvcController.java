/*
 * Base class for Spring MVC controllers, giving them a logger, the injected htmlIBaseService, and
 * helpers that read the signed-in UserSession and turn request parameters into maps. Dates bound
 * from requests use one fixed pattern. An ApiException thrown by any handler is answered as a JSON
 * error bean rather than an error page. Subclasses supply getContext, which prefixes that error's
 * log line. The tenant and buyer helpers build on getUserSession, so the session's values take
 * precedence over request parameters.
 */
package cn.com.qj.bff.springmvc;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.propertyeditors.CustomDateEditor;
import org.springframework.web.bind.WebDataBinder;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.InitBinder;
import org.springframework.web.bind.annotation.ResponseBody;

import com.yqbsoft.laser.service.esb.core.ApiException;

import cn.com.qj.bff.common.send.HtmlIBaseService;
import cn.com.qj.bff.core.auth.UserSession;
import cn.com.qj.bff.core.bean.HtmlJsonReBean;
import cn.com.qj.bff.interceptor.service.BaseInterUtil;

/**
 * 描述: 控制器基类：会话用户、请求上下文、参数组装
 */
public abstract class SpringmvcController {

    /**
     * getClass() names the logger after the concrete subclass, not this base class.
     */
    protected final Logger logger = LoggerFactory.getLogger(getClass());

    @Autowired
    protected HtmlIBaseService htmlIBaseService;

    protected abstract String getContext();

    @InitBinder
    public void initBinder(WebDataBinder binder) {
        // The true flag lets an empty date field bind as null; any other text must match the
        // pattern, seconds included.
        binder.registerCustomEditor(Date.class, new CustomDateEditor(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"), true));
    }

    @ExceptionHandler(ApiException.class)
    @ResponseBody
    public HtmlJsonReBean handleApiException(ApiException e) {
        logger.error(getContext() + ".ApiException: {}", e.getMessage(), e);
        return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, e.getMessage());
    }

    protected String createUUIDString() {
        return UUID.randomUUID().toString();
    }

    protected UserSession getUserSession(HttpServletRequest request) {
        // The false argument keeps a request without a session from creating one, so anonymous
        // calls yield null.
        HttpSession session = request.getSession(false);
        return null == session ? null : (UserSession) session.getAttribute(UserSession.class.getName());
    }

    protected String getTenantCode(HttpServletRequest request) {
        UserSession userSession = getUserSession(request);
        // A signed-in user's tenant wins; the tenantCode request parameter is used only when there
        // is no session.
        return null == userSession ? request.getParameter("tenantCode") : userSession.getTenantCode();
    }

    protected String getCompanyCode(HttpServletRequest request) {
        return BaseInterUtil.getRequestValue(request, "companyCode");
    }

    protected String getProappCode(HttpServletRequest request) {
        return BaseInterUtil.getRequestValue(request, "proappCode");
    }

    protected String getOauthEnvCode(HttpServletRequest request) {
        return BaseInterUtil.getRequestValue(request, "oauthEnvCode");
    }

    protected String getNowChannel(HttpServletRequest request) {
        return BaseInterUtil.getChannelCode(request);
    }

    protected String getChannelName(String channelCode, HttpServletRequest request) {
        return BaseInterUtil.getRequestValue(request, "channelName");
    }

    /** 请求参数，加上 tenantCode */
    protected Map<String, Object> assemMapParam(HttpServletRequest request) {
        Map<String, Object> param = new HashMap<>();
        // Only the first value of a repeated parameter is kept.
        request.getParameterMap().forEach((key, values) -> param.put(key, values[0]));
        // Put last so that, for a signed-in user, it overrides any tenantCode sent as a parameter.
        param.put("tenantCode", getTenantCode(request));
        return param;
    }

    /** 买家参数：加上登录用户的 userPcode 作 memberBcode，未登录为 null */
    protected Map<String, Object> assemMapBuyParam(HttpServletRequest request) {
        UserSession userSession = getUserSession(request);
        if (null == userSession) {
            return null;
        }
        Map<String, Object> param = assemMapParam(request);
        // Set after the request parameters, so a memberBcode sent by the client is replaced by the
        // session's userPcode.
        param.put("memberBcode", userSession.getUserPcode());
        return param;
    }

    protected Map<String, Object> getQueryMapParam(String keys, Object... values) {
        Map<String, Object> param = new HashMap<>();
        // Keys and values pair by position: keys "a,b" with values 1, 2 give {a=1, b=2}. There
        // must be at least as many values as keys, and surplus values are ignored.
        String[] keyArray = keys.split(",");
        for (int i = 0; i < keyArray.length; i++) {
            param.put(keyArray[i], values[i]);
        }
        return param;
    }
}
