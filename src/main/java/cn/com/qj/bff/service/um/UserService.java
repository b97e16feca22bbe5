/*
 * User lookups and one user update over the gateway. The lookups take a code and a tenantCode,
 * JSON-encode both and bind the reply, returning null on failure or empty data. The update returns
 * the reply bean unchanged, so its caller checks isSuccess.
 */
package cn.com.qj.bff.service.um;

import java.util.Map;

import cn.com.qj.bff.common.send.PostParamMap;
import cn.com.qj.bff.common.send.SupperFacade;
import cn.com.qj.bff.core.bean.HtmlJsonReBean;
import cn.com.qj.bff.domain.um.UmUserDomainBean;
import cn.com.qj.bff.domain.um.UmUserinfoReDomainBean;

import org.springframework.stereotype.Repository;

@Repository
public class UserService extends SupperFacade {

    /**
     * The api code names a lookup by code; the parameter is sent under userinfoCode together with
     * tenantCode.
     */
    public UmUserinfoReDomainBean getUserInfoByUserinfoCode(String userinfoCode, String tenantCode) {
        PostParamMap<String, Object> pmap = new PostParamMap("um.userinfo.getUserinfoByCode");
        pmap.putParamToJson("userinfoCode", userinfoCode);
        pmap.putParamToJson("tenantCode", tenantCode);
        return (UmUserinfoReDomainBean) this.htmlIBaseService.senReObject(pmap, UmUserinfoReDomainBean.class);
    }

    /**
     * Only the user id is bound from the reply, since UmUserDomainBean declares no other field.
     */
    public UmUserDomainBean getUserByPcode(String userPcode, String tenantCode) {
        PostParamMap<String, Object> pmap = new PostParamMap("um.user.getUserByPcode");
        pmap.putParamToJson("userPcode", userPcode);
        pmap.putParamToJson("tenantCode", tenantCode);
        return (UmUserDomainBean) this.htmlIBaseService.senReObject(pmap, UmUserDomainBean.class);
    }

    /**
     * All fields go as one JSON map under the key map.
     */
    public HtmlJsonReBean updateUserValidate(Map<String, Object> map) {
        PostParamMap<String, Object> pmap = new PostParamMap("um.user.updateUserValidate");
        pmap.putParamToJson("map", map);
        return this.htmlIBaseService.sendMesReBean(pmap);
    }
}
