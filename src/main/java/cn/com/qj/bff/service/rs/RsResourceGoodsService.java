/*
 * Fetches one goods resource: the caller's map goes as JSON under "map" for API code
 * rs.resourceGoods.getResourceGoodsByCode, and the single-object answer from htmlIBaseService is
 * cast to RsResourceGoodsReDomain.
 */
package cn.com.qj.bff.service.rs;

import java.util.Map;

import cn.com.qj.bff.common.send.PostParamMap;
import cn.com.qj.bff.common.send.SupperFacade;
import cn.com.qj.bff.domain.rs.RsResourceGoodsReDomain;

import org.springframework.stereotype.Repository;

@Repository
public class RsResourceGoodsService extends SupperFacade {

    public RsResourceGoodsReDomain getResourceGoodsByCode(Map<String, Object> map) {
        PostParamMap<String, Object> pmap = new PostParamMap("rs.resourceGoods.getResourceGoodsByCode");
        pmap.putParamToJson("map", map);
        return (RsResourceGoodsReDomain) this.htmlIBaseService.senReObject(pmap, RsResourceGoodsReDomain.class);
    }
}
