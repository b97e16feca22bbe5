/*
 * User info with employee, channel, department and organisation codes, all as strings.
 */
package cn.com.qj.bff.domain.um;

import java.io.Serializable;

import lombok.Data;

/**
 * 描述: 用户信息
 */
@Data
public class UmUserinfoReDomainBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String employeeCode;
    private String employeeName;
    private String userinfoChannelcode;
    private String departCode;
    private String userinfoOcode;
}
