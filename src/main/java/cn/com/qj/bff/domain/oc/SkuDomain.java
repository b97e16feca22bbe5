/*
 * Ordered item; price, count and weight are BigDecimal, so arithmetic on them keeps exact
 * decimals.
 */
package cn.com.qj.bff.domain.oc;

import java.io.Serializable;
import java.math.BigDecimal;

import lombok.Data;

/**
 * 描述: 下单商品
 */
@Data
public class SkuDomain implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer skuId;
    private String skuCode;
    private BigDecimal goodsPinprice;
    private BigDecimal goodsNum;
    private BigDecimal goodsWeght;
}
