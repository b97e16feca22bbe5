/*
 * Contract reply carrying goods and file lists in their Re types, next to the inherited base
 * lists.
 */
package cn.com.qj.bff.domain.sp;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 描述: 销售合同（含商品、附件）
 */
@Data
public class SpScontractReDomain extends SpScontractDomain implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A reply may fill these lists, the inherited ones, or both.
     */
    private List<SpScontractGoodsReDomain> spScontractGoodsReDomainList;
    private List<SpScontractFileReDomain> spScontractFileReDomainList;
}
