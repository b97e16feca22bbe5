/*
 * Reply type for contract attachments, adding nothing to its parent's fields.
 */
package cn.com.qj.bff.domain.sp;

import java.io.Serializable;

import lombok.Data;

/**
 * 描述: 销售合同附件信息
 */
@Data
public class SpScontractFileReDomain extends SpScontractFileDomain implements Serializable {

    private static final long serialVersionUID = 1L;

}
