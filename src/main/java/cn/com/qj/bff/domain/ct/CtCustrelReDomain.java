/*
 * Customer relation code and name; @Data supplies accessors and value equality.
 */
package cn.com.qj.bff.domain.ct;

import java.io.Serializable;

import lombok.Data;

/**
 * 描述: 客户关系
 */
@Data
public class CtCustrelReDomain implements Serializable {

    private static final long serialVersionUID = 1L;

    private String custrelCode;
    private String custrelName;
}
