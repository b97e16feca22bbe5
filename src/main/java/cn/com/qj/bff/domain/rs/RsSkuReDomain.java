/*
 * SKU as returned by RsSkuService, with its goods, op bill state, supply count and two prices.
 */
package cn.com.qj.bff.domain.rs;

import java.io.Serializable;
import java.math.BigDecimal;

import lombok.Data;

/**
 * 描述: 商品 SKU
 */
@Data
public class RsSkuReDomain implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer skuId;
    private String skuCode;
    private String skuName;
    private String goodsCode;
    private String goodsName;
    private Integer dataOpbillstate;
    /**
     * Supply quantity and prices are BigDecimal; the same price names appear on
     * SpScontractGoodsDomain.
     */
    private BigDecimal goodsSupplynum;
    private BigDecimal pricesetNprice;
    private BigDecimal pricesetRefrice;
    private String tenantCode;
}
