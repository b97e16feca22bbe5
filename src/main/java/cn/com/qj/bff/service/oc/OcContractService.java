/*
 * Sends the caller's filter map, serialized under the single key "map", as API code
 * oc.contract.queryContractPageReDomain through the htmlIBaseService inherited from SupperFacade.
 * It returns that call's paged SupQueryResult typed to OcContractReDomain.
 */
package cn.com.qj.bff.service.oc;

import java.util.Map;

import cn.com.qj.bff.common.send.PostParamMap;
import cn.com.qj.bff.common.send.SupperFacade;
import cn.com.qj.bff.domain.oc.OcContractReDomain;

import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;

import org.springframework.stereotype.Repository;

@Repository
public class OcContractService extends SupperFacade {

    public SupQueryResult<OcContractReDomain> queryContractPageReDomain(Map<String, Object> map) {
        PostParamMap<String, Object> pmap = new PostParamMap("oc.contract.queryContractPageReDomain");
        pmap.putParamToJson("map", map);
        return this.htmlIBaseService.sendReSupObject(pmap, OcContractReDomain.class);
    }
}
