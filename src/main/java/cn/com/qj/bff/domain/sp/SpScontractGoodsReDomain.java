/*
 * Reply type for contract goods lines, adding nothing to its parent's fields.
 */
package cn.com.qj.bff.domain.sp;

import java.io.Serializable;

import lombok.Data;

/**
 * 描述: 销售合同商品
 */
@Data
public class SpScontractGoodsReDomain extends SpScontractGoodsDomain implements Serializable {

    private static final long serialVersionUID = 1L;

}
