/*
 * Employee together with the member and customer relation it belongs to; all fields are strings.
 */
package cn.com.qj.bff.domain.org;

import java.io.Serializable;

import lombok.Data;

/**
 * 描述: 员工及客户关系
 */
@Data
public class OrgUserBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String employeeCode;
    private String employeeName;
    private String memberBcode;
    private String memberBname;
    private String custrelCode;
}
