/*
 * Result envelope for every gateway call. sysRecode defaults to success, so the no-arg and
 * data-only constructors produce successful results, and only the two-argument constructor can
 * mark an error.
 */
package cn.com.qj.bff.core.bean;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonIgnore;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 描述: 接口返回结果，sysRecode 为 success 或 error
 */
@Data
@NoArgsConstructor
public class HtmlJsonReBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final String SUCCESSCODE = "success";

    public static final String ERRORCODE = "error";

    private String sysRecode = SUCCESSCODE;

    private String msg;

    private Object dataObj;

    public HtmlJsonReBean(Object dataObj) {
        this.dataObj = dataObj;
    }

    public HtmlJsonReBean(String sysRecode, String msg) {
        this.sysRecode = sysRecode;
        this.msg = msg;
    }

    @JsonIgnore
    public boolean isSuccess() {
        // The comparison is exact, so null or any other code counts as failure; @JsonIgnore keeps
        // it out of JSON.
        return SUCCESSCODE.equals(sysRecode);
    }
}
