/*
 * Holds a paged member query: a tenant code, page number and page size, plus a nested filter on
 * role type, department, a child-department flag, and member name, mobile or email. Lombok @Data
 * generates the accessors, equals and hashCode, and OrgService sends the whole object as one JSON
 * parameter.
 */
package cn.com.qj.bff.domain.sp;

import java.io.Serializable;

import lombok.Data;

/**
 * 用户信息查询请求参数
 *
 */

@Data
public class QueryMemberRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 租户编码
     */
    private String tenantCode;

    /**
     * 请求过滤条件
     */
    private GetMemberListFilter listFilter;

    /**
     * 起始页码
     */
    private Integer pageNo;

    /**
     * 每页记录数
     */
    private Integer pageSize;

    /**
     * The filter is a nested, serializable class so it travels inside the request. Any field left
     * null is still part of the object.
     */
    @Data
   public static class GetMemberListFilter implements Serializable {
        private static final long serialVersionUID = 1L;


        /**
         * 角色类型
         */
        private String roleType;

        /**
         * 部门 ID
         */
        private Long deptId;

        /**
         * 是否查询子部门用户，true：是 false：否
         */
        private Boolean fetchChild;

        /**
         * 用户名
         */
        private String memberName;

        /**
         * 手机号
         */
        private String memberMobile;

        /**
         * 邮箱
         */
        private String memberEmail;

    }
}
