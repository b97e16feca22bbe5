/*
 * Looks up one employee record by user, company and tenant code. The three codes go as separate
 * JSON parameters of API code org.employee.getEmpByUserCode, the inherited htmlIBaseService sends
 * them, and the single-object answer is cast to OrgUserBean.
 */
package cn.com.qj.bff.service.org;

import cn.com.qj.bff.common.send.PostParamMap;
import cn.com.qj.bff.common.send.SupperFacade;
import cn.com.qj.bff.domain.org.OrgUserBean;

import org.springframework.stereotype.Repository;

@Repository
public class OrgCompanyService extends SupperFacade {

    public OrgUserBean getEmpByUserCode(String userCode, String companyCode, String tenantCode) {
        PostParamMap<String, Object> pmap = new PostParamMap("org.employee.getEmpByUserCode");
        pmap.putParamToJson("userCode", userCode);
        pmap.putParamToJson("companyCode", companyCode);
        pmap.putParamToJson("tenantCode", tenantCode);
        return (OrgUserBean) this.htmlIBaseService.senReObject(pmap, OrgUserBean.class);
    }
}
