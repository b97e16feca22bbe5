/*
 * Goods with their member, channel and ms channel, each as a code and name pair, scoped by
 * tenantCode.
 */
package cn.com.qj.bff.domain.rs;

import java.io.Serializable;

import lombok.Data;

/**
 * 描述: 商品
 */
@Data
public class RsResourceGoodsReDomain implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Each code has a matching name field beside it, so both must be set to keep them consistent.
     */
    private String goodsCode;
    private String goodsName;
    private String memberCode;
    private String memberName;
    private String channelCode;
    private String channelName;
    private String mschannelCode;
    private String mschannelName;
    private String tenantCode;
}
