/*
 * Order-service contract summary; dataBmoney is a BigDecimal, so the amount keeps exact decimal
 * places.
 */
package cn.com.qj.bff.domain.oc;

import java.io.Serializable;
import java.math.BigDecimal;

import lombok.Data;

/**
 * 描述: 订单服务合同
 */
@Data
public class OcContractReDomain implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Integer ids and states are boxed, so a field absent from a reply stays null rather than
     * zero.
     */
    private Integer contractId;
    private String contractBillcode;
    private String memberBcode;
    private String memberBname;
    private BigDecimal dataBmoney;
    private String tenantCode;
    private Integer dataState;
}
