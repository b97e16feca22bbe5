/*
 * Identity and display data of the logged-in user; Lombok's @Data generates accessors, equals and
 * hashCode over all six fields.
 */
package cn.com.qj.bff.core.auth;

import java.io.Serializable;

import lombok.Data;

/**
 * 描述: 登录用户，存于 HTTP 会话
 */
@Data
public class UserSession implements Serializable {

    private static final long serialVersionUID = 1L;

    private String userCode;

    private String userName;

    private String userPcode;

    private String merberCompname;

    private String userImgurl;

    private String tenantCode;
}
