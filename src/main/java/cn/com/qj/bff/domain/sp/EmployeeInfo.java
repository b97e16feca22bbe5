/*
 * Member of an organisation, with contact data, role type and department id.
 */
package cn.com.qj.bff.domain.sp;

import java.io.Serializable;

import lombok.Data;

/**
 * 描述: 组织成员
 */
@Data
public class EmployeeInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Ids are Long rather than the Integer ids used elsewhere, so values are not interchangeable
     * without conversion.
     */
    private Long memberId;
    private String memberName;
    private String memberMobile;
    private String memberEmail;
    private String roleType;
    private Long deptId;
}
