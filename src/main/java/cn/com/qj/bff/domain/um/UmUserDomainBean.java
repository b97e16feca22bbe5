/*
 * User record of which only the id is bound from replies.
 */
package cn.com.qj.bff.domain.um;

import java.io.Serializable;

import lombok.Data;

/**
 * 描述: 用户
 */
@Data
public class UmUserDomainBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer userId;
}
