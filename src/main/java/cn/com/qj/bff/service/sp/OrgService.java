/*
 * Forwards member queries to the route busdata.orgService.queryMember through the inherited
 * htmlIBaseService. It sends the request as a JSON parameter named request and maps the reply to a
 * SupQueryResult of EmployeeInfo.
 */
package cn.com.qj.bff.service.sp;

import cn.com.qj.bff.common.send.PostParamMap;
import cn.com.qj.bff.common.send.SupperFacade;
import cn.com.qj.bff.domain.sp.EmployeeInfo;
import cn.com.qj.bff.domain.sp.QueryMemberRequest;

import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;

import org.springframework.stereotype.Repository;

@Repository
public class OrgService extends SupperFacade {
     public  SupQueryResult<EmployeeInfo> queryMember(QueryMemberRequest request)
    {
        PostParamMap<String, Object> pmap = new PostParamMap("busdata.orgService.queryMember");
        pmap.putParamToJson("request", request);
        return this.htmlIBaseService.sendReSupObject(pmap, EmployeeInfo.class);
    }
}
