/*
 * Reads named request parameters; a null request or an absent parameter both yield null.
 */
package cn.com.qj.bff.interceptor.service;

import javax.servlet.http.HttpServletRequest;

/**
 * 描述: 读取请求上下文（渠道、公司、应用等）
 */
public class BaseInterUtil {

    public static String getChannelCode(HttpServletRequest request) {
        // Reads the channelCode parameter through getRequestValue, so it inherits the null
        // handling.
        return getRequestValue(request, "channelCode");
    }

    public static String getRequestValue(HttpServletRequest request, String name) {
        return null == request ? null : request.getParameter(name);
    }
}
