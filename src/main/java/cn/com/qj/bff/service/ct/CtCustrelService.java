/*
 * Forwards a paged query. The filter map is put as JSON under "map" in a PostParamMap for the API
 * code ct.custrel.queryCustrelPage and sent through the inherited htmlIBaseService. The answer is
 * returned as a SupQueryResult of CtCustrelReDomain.
 */
package cn.com.qj.bff.service.ct;

import java.util.Map;

import cn.com.qj.bff.common.send.PostParamMap;
import cn.com.qj.bff.common.send.SupperFacade;
import cn.com.qj.bff.domain.ct.CtCustrelReDomain;

import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;

import org.springframework.stereotype.Repository;

@Repository
public class CtCustrelService extends SupperFacade {

    public SupQueryResult<CtCustrelReDomain> queryCustrelPage(Map<String, Object> map) {
        PostParamMap<String, Object> pmap = new PostParamMap("ct.custrel.queryCustrelPage");
        pmap.putParamToJson("map", map);
        return this.htmlIBaseService.sendReSupObject(pmap, CtCustrelReDomain.class);
    }
}
