/*
 * Writes sales contracts through the gateway: save, update, state change by id or by code, and
 * delete. Each method puts its arguments into a PostParamMap as JSON strings under fixed keys and
 * returns the raw HtmlJsonReBean. A caller must check isSuccess, because failures come back as
 * error beans and are never thrown.
 */
package cn.com.qj.bff.service.sp;

import java.util.Map;

import cn.com.qj.bff.common.send.PostParamMap;
import cn.com.qj.bff.common.send.SupperFacade;
import cn.com.qj.bff.core.bean.HtmlJsonReBean;
import cn.com.qj.bff.domain.sp.SpScontractDomain;

import org.springframework.stereotype.Repository;

@Repository
public class SpScontractBaseService extends SupperFacade {

    public HtmlJsonReBean sendSaveScontract(SpScontractDomain spScontractDomain) {
        PostParamMap<String, Object> pmap = new PostParamMap("sp.scontract.saveScontract");
        // The whole contract, goods and file lists included, is sent as a single JSON value.
        pmap.putParamToJson("spScontractDomain", spScontractDomain);
        return this.htmlIBaseService.sendMesReBean(pmap);
    }

    public HtmlJsonReBean sendUpdateScontract(SpScontractDomain spScontractDomain) {
        PostParamMap<String, Object> pmap = new PostParamMap("sp.scontract.updateScontract");
        pmap.putParamToJson("spScontractDomain", spScontractDomain);
        return this.htmlIBaseService.sendMesReBean(pmap);
    }

    /**
     * Sends the id, the new dataState, oldDataState and a free-form map, each JSON-encoded; a null
     * state is still sent as its JSON form.
     */
    public HtmlJsonReBean sendUpdateScontractState(Integer scontractId, Integer dataState, Integer oldDataState, Map<String, Object> map) {
        PostParamMap<String, Object> pmap = new PostParamMap("sp.scontract.updateScontractState");
        pmap.putParamToJson("scontractId", scontractId);
        pmap.putParamToJson("dataState", dataState);
        pmap.putParamToJson("oldDataState", oldDataState);
        pmap.putParamToJson("map", map);
        return this.htmlIBaseService.sendMesReBean(pmap);
    }

    /**
     * Same as the id version, but the contract is found by tenant and contract code.
     */
    public HtmlJsonReBean sendUpdateScontractStateByCode(String tenantCode, String scontractCode, Integer dataState, Integer oldDataState, Map<String, Object> map) {
        PostParamMap<String, Object> pmap = new PostParamMap("sp.scontract.updateScontractStateByCode");
        pmap.putParamToJson("tenantCode", tenantCode);
        pmap.putParamToJson("scontractCode", scontractCode);
        pmap.putParamToJson("dataState", dataState);
        pmap.putParamToJson("oldDataState", oldDataState);
        pmap.putParamToJson("map", map);
        return this.htmlIBaseService.sendMesReBean(pmap);
    }

    public HtmlJsonReBean sendDeleteScontract(Integer scontractId) {
        // Only the id is sent, so a delete needs no other contract data.
        PostParamMap<String, Object> pmap = new PostParamMap("sp.scontract.deleteScontract");
        pmap.putParamToJson("scontractId", scontractId);
        return this.htmlIBaseService.sendMesReBean(pmap);
    }
}
