/*
 * Contract reads and maintenance of contract goods and files over the gateway. Single reads return
 * a bound object and paged queries a SupQueryResult whose rows are rebound to the reply type; both
 * come back null when the call fails or returns no data. Writes return the HtmlJsonReBean
 * unchanged, so callers check isSuccess. Every argument travels as JSON text under a fixed key,
 * with the api code sent as the method field.
 */
package cn.com.qj.bff.service.sp;

import java.util.Map;

import cn.com.qj.bff.common.send.PostParamMap;
import cn.com.qj.bff.common.send.SupperFacade;
import cn.com.qj.bff.core.bean.HtmlJsonReBean;
import cn.com.qj.bff.domain.sp.SpScontractFileDomain;
import cn.com.qj.bff.domain.sp.SpScontractFileReDomain;
import cn.com.qj.bff.domain.sp.SpScontractGoodsDomain;
import cn.com.qj.bff.domain.sp.SpScontractGoodsReDomain;
import cn.com.qj.bff.domain.sp.SpScontractReDomain;

import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;

import org.springframework.stereotype.Repository;

@Repository
public class SpScontractService extends SupperFacade {

    public SpScontractReDomain getScontract(Integer scontractId) {
        PostParamMap<String, Object> pmap = new PostParamMap("sp.scontract.getScontract");
        pmap.putParamToJson("scontractId", scontractId);
        // Binds to SpScontractReDomain, so goods and files returned in the Re lists are typed.
        return (SpScontractReDomain) this.htmlIBaseService.senReObject(pmap, SpScontractReDomain.class);
    }

    public SupQueryResult<SpScontractReDomain> queryScontractPage(Map<String, Object> map) {
        PostParamMap<String, Object> pmap = new PostParamMap("sp.scontract.queryScontractPage");
        // Query conditions go as one JSON map under the key map.
        pmap.putParamToJson("map", map);
        // Rows are rebound to SpScontractReDomain, not left as generic maps.
        return this.htmlIBaseService.sendReSupObject(pmap, SpScontractReDomain.class);
    }

    public HtmlJsonReBean saveScontractGoods(SpScontractGoodsDomain spScontractGoodsDomain) {
        PostParamMap<String, Object> pmap = new PostParamMap("sp.scontract.saveScontractGoods");
        // The goods line is sent whole under spScontractGoodsDomain; the reply is not parsed into
        // a goods object.
        pmap.putParamToJson("spScontractGoodsDomain", spScontractGoodsDomain);
        return this.htmlIBaseService.sendMesReBean(pmap);
    }

    public SpScontractGoodsReDomain getScontractGoods(Integer scontractGoodsId) {
        PostParamMap<String, Object> pmap = new PostParamMap("sp.scontract.getScontractGoods");
        pmap.putParamToJson("scontractGoodsId", scontractGoodsId);
        // Null comes back both when the call fails and when it returns no data, so callers cannot
        // tell the two apart.
        return (SpScontractGoodsReDomain) this.htmlIBaseService.senReObject(pmap, SpScontractGoodsReDomain.class);
    }

    /**
     * Uses the same key as save; only the api code differs.
     */
    public HtmlJsonReBean updateScontractGoods(SpScontractGoodsDomain spScontractGoodsDomain) {
        PostParamMap<String, Object> pmap = new PostParamMap("sp.scontract.updateScontractGoods");
        pmap.putParamToJson("spScontractGoodsDomain", spScontractGoodsDomain);
        return this.htmlIBaseService.sendMesReBean(pmap);
    }

    public HtmlJsonReBean deleteScontractGoods(Integer scontractGoodsId) {
        PostParamMap<String, Object> pmap = new PostParamMap("sp.scontract.deleteScontractGoods");
        pmap.putParamToJson("scontractGoodsId", scontractGoodsId);
        return this.htmlIBaseService.sendMesReBean(pmap);
    }

    /**
     * Rows are rebound to SpScontractGoodsReDomain, and the paging fields come from the raw
     * result.
     */
    public SupQueryResult<SpScontractGoodsReDomain> queryScontractGoodsPage(Map<String, Object> map) {
        PostParamMap<String, Object> pmap = new PostParamMap("sp.scontract.queryScontractGoodsPage");
        pmap.putParamToJson("map", map);
        return this.htmlIBaseService.sendReSupObject(pmap, SpScontractGoodsReDomain.class);
    }

    /**
     * Sends the new dataState and oldDataState beside the goods line id, plus a free-form map.
     */
    public HtmlJsonReBean updateScontractGoodsState(Integer scontractGoodsId, Integer dataState, Integer oldDataState, Map<String, Object> map) {
        PostParamMap<String, Object> pmap = new PostParamMap("sp.scontract.updateScontractGoodsState");
        pmap.putParamToJson("scontractGoodsId", scontractGoodsId);
        pmap.putParamToJson("dataState", dataState);
        pmap.putParamToJson("oldDataState", oldDataState);
        pmap.putParamToJson("map", map);
        return this.htmlIBaseService.sendMesReBean(pmap);
    }

    /**
     * The file record is sent whole under spScontractFileDomain; upload of the file content is not
     * part of this call.
     */
    public HtmlJsonReBean saveScontractFile(SpScontractFileDomain spScontractFileDomain) {
        PostParamMap<String, Object> pmap = new PostParamMap("sp.scontract.saveScontractFile");
        pmap.putParamToJson("spScontractFileDomain", spScontractFileDomain);
        return this.htmlIBaseService.sendMesReBean(pmap);
    }

    public SpScontractFileReDomain getScontractFile(Integer scontractFileId) {
        PostParamMap<String, Object> pmap = new PostParamMap("sp.scontract.getScontractFile");
        pmap.putParamToJson("scontractFileId", scontractFileId);
        // Returns null on failure or when the reply has no data.
        return (SpScontractFileReDomain) this.htmlIBaseService.senReObject(pmap, SpScontractFileReDomain.class);
    }

    public HtmlJsonReBean updateScontractFile(SpScontractFileDomain spScontractFileDomain) {
        PostParamMap<String, Object> pmap = new PostParamMap("sp.scontract.updateScontractFile");
        pmap.putParamToJson("spScontractFileDomain", spScontractFileDomain);
        return this.htmlIBaseService.sendMesReBean(pmap);
    }

    /**
     * Only the file id is sent.
     */
    public HtmlJsonReBean deleteScontractFile(Integer scontractFileId) {
        PostParamMap<String, Object> pmap = new PostParamMap("sp.scontract.deleteScontractFile");
        pmap.putParamToJson("scontractFileId", scontractFileId);
        return this.htmlIBaseService.sendMesReBean(pmap);
    }

    /**
     * Rows are rebound to SpScontractFileReDomain.
     */
    public SupQueryResult<SpScontractFileReDomain> queryScontractFilePage(Map<String, Object> map) {
        PostParamMap<String, Object> pmap = new PostParamMap("sp.scontract.queryScontractFilePage");
        pmap.putParamToJson("map", map);
        return this.htmlIBaseService.sendReSupObject(pmap, SpScontractFileReDomain.class);
    }

    /**
     * Same shape as the goods state update, keyed by the file id instead.
     */
    public HtmlJsonReBean updateScontractFileState(Integer scontractFileId, Integer dataState, Integer oldDataState, Map<String, Object> map) {
        PostParamMap<String, Object> pmap = new PostParamMap("sp.scontract.updateScontractFileState");
        pmap.putParamToJson("scontractFileId", scontractFileId);
        pmap.putParamToJson("dataState", dataState);
        pmap.putParamToJson("oldDataState", oldDataState);
        pmap.putParamToJson("map", map);
        return this.htmlIBaseService.sendMesReBean(pmap);
    }
}
