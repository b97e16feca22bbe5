package cn.com.qj.bff.stub;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RestController;

import cn.com.qj.bff.core.auth.UserSession;
import cn.com.qj.bff.core.bean.HtmlJsonReBean;

/**
 * Stand-in for the platform's sign-in service: POST /stub/signIn with the UserSession fields
 * (userCode, userName, userPcode, merberCompname, userImgurl, tenantCode) puts that session into
 * the HTTP session, as a real sign-in would.
 */
@RestController
public class SignInStub {

    @PostMapping("/stub/signIn")
    public HtmlJsonReBean signIn(HttpServletRequest request, UserSession userSession) {
        request.getSession().setAttribute(UserSession.class.getName(), userSession);
        return new HtmlJsonReBean(userSession);
    }
}
