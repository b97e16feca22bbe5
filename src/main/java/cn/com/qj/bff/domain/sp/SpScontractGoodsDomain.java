/*
 * Goods line of a sales contract, sent by the goods calls of SpScontractService. Quantities,
 * weights and prices are BigDecimal to keep exact decimals. The price fields share names with
 * RsSkuReDomain.
 */
package cn.com.qj.bff.domain.sp;

import java.io.Serializable;
import java.math.BigDecimal;

import lombok.Data;

/**
 * 描述: 销售合同商品
 */
@Data
public class SpScontractGoodsDomain implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The id keys get, delete and state updates; scontractCode ties the line to its contract.
     */
    private Integer scontractGoodsId;
    private String scontractGoodsCode;
    private String scontractCode;
    /**
     * scontractGoodsType is an Integer and contractGoodsGtype a String, so the two cannot hold the
     * same values.
     */
    private Integer scontractGoodsType;
    private String contractGoodsGtype;
    private Integer skuId;
    private String skuCode;
    private String skuName;
    private String goodsCode;
    private String goodsName;
    private BigDecimal goodsNum;
    private BigDecimal goodsWeight;
    private BigDecimal goodsCamount;
    private BigDecimal goodsCweight;
    private BigDecimal contractGoodsPrice;
    private BigDecimal pricesetNprice;
    private BigDecimal pricesetRefrice;
    private String memberBcode;
    private String memberBname;
    private String tenantCode;
    private Integer dataState;
}
