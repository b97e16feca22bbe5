/*
 * Sales contract header with money, quantity, party, channel and user fields, plus its goods,
 * files and gift SKUs. SpScontractBaseService serialises the whole object as JSON under
 * spScontractDomain on save and update, and SpScontractReDomain extends it for replies. @Data
 * generates accessors and equality over every field.
 */
package cn.com.qj.bff.domain.sp;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import cn.com.qj.bff.domain.oc.SkuDomain;

import lombok.Data;

/**
 * 描述: 销售合同
 */
@Data
public class SpScontractDomain implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * scontractId is the key for state updates and deletes; scontractCode with tenantCode is the
     * key for the by-code state update.
     */
    private Integer scontractId;
    private String scontractCode;
    private String scontractBcode;
    private String scontractNbcode;
    private String scontractNcode;
    private String scontractScode;
    private String scontractName;
    private String contractPmode;
    private String contractType;
    private String contractProperty;
    private String contractRemark;
    private String contractDelcode;
    private String contractUserurl;
    /**
     * Dates are java.util.Date, so their JSON form depends on the binder's date settings.
     */
    private Date contractDepositdate;
    private Date contractEffectivedate;
    /**
     * Money, count and weight fields are BigDecimal, so amounts keep exact decimal places.
     */
    private BigDecimal dataBmoney;
    private BigDecimal dataBnum;
    private BigDecimal dataBweight;
    private BigDecimal goodsNum;
    private BigDecimal goodsWeight;
    private BigDecimal goodsPmoney;
    private BigDecimal goodsLogmoney;
    private BigDecimal pricesetRefrice;
    private BigDecimal contractInmoney;
    private BigDecimal contractMoney;
    private String memberBcode;
    private String memberBname;
    private String memberGcode;
    private String memberGname;
    private String memberCode;
    private String memberName;
    private String custrelCode;
    private String companyCode;
    private String employeeCode;
    private String employeeName;
    private String channelCode;
    private String channelName;
    private String mschannelCode;
    private String mschannelName;
    private String appmanageIcode;
    private String userCode;
    private String userName;
    private String tenantCode;
    /**
     * dataState is what the state-update calls change; dataStatestr is a separate string field and
     * is not derived from it here.
     */
    private Integer dataState;
    private String dataStatestr;
    /**
     * The goods and files exist both as strings and as typed lists, and nothing in this class
     * keeps the two in step.
     */
    private String spScontractGoodsDomainListStr;
    private String spScontractFileDomainListStr;
    private List<SpScontractGoodsDomain> spScontractGoodsDomainList;
    private List<SpScontractFileDomain> spScontractFileDomainList;
    /**
     * Holds SkuDomain entries, carrying price, count and weight, not bare ids.
     */
    private List<SkuDomain> giftSkuIdList;
}
