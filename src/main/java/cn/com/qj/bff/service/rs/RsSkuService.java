/*
 * Reads SKUs through the gateway: each method names an api code, JSON-encodes its argument and
 * binds the reply to RsSkuReDomain. Null comes back on any failure.
 */
package cn.com.qj.bff.service.rs;

import java.util.Map;

import cn.com.qj.bff.common.send.PostParamMap;
import cn.com.qj.bff.common.send.SupperFacade;
import cn.com.qj.bff.domain.rs.RsSkuReDomain;

import org.springframework.stereotype.Repository;

@Repository
public class RsSkuService extends SupperFacade {

    public RsSkuReDomain getSku(Integer skuId) {
        PostParamMap<String, Object> pmap = new PostParamMap("rs.sku.getSku");
        pmap.putParamToJson("skuId", skuId);
        return (RsSkuReDomain) this.htmlIBaseService.senReObject(pmap, RsSkuReDomain.class);
    }

    public RsSkuReDomain getSkuByCode(Map<String, Object> map) {
        PostParamMap<String, Object> pmap = new PostParamMap("rs.sku.getSkuByCode");
        // The whole map is sent as one JSON value under the key map, not as separate parameters.
        pmap.putParamToJson("map", map);
        return (RsSkuReDomain) this.htmlIBaseService.senReObject(pmap, RsSkuReDomain.class);
    }
}
