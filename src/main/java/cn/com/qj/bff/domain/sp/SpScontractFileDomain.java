/*
 * Attachment of a sales contract, stored and read through the file calls of SpScontractService.
 */
package cn.com.qj.bff.domain.sp;

import java.io.Serializable;

import lombok.Data;

/**
 * 描述: 销售合同附件信息
 */
@Data
public class SpScontractFileDomain implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The id keys get, delete and state updates; scontractCode ties the file to its contract.
     */
    private Integer scontractFileId;
    private String scontractFileCode;
    private String scontractCode;
    private String scontractFileName;
    private String scontractFileSname;
    private String scontractFileType;
    private String scontractFileUrl;
    private String tenantCode;
    private Integer dataState;
}
