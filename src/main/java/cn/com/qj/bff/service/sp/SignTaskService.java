/*
 * Starts template-based signing tasks by posting the domain object as the JSON parameter request
 * to busdata.signTaskService.createSignTaskWithTemplate. It returns the reply as a HtmlJsonReBean.
 */
package cn.com.qj.bff.service.sp;

import cn.com.qj.bff.common.send.PostParamMap;
import cn.com.qj.bff.common.send.SupperFacade;
import cn.com.qj.bff.core.bean.HtmlJsonReBean;
import cn.com.qj.bff.domain.sp.CreateSignTaskWithTemplateDomain;

import org.springframework.stereotype.Repository;

@Repository
public class SignTaskService extends SupperFacade {


    public HtmlJsonReBean createSignTaskWithTemplate(CreateSignTaskWithTemplateDomain request)
    {
        PostParamMap<String, Object> pmap = new PostParamMap("busdata.signTaskService.createSignTaskWithTemplate");
        pmap.putParamToJson("request", request);
        return this.htmlIBaseService.sendMesReBean(pmap);
    }


}
