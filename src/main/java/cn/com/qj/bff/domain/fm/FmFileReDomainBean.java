/*
 * Adds fileUrl to the inherited file fields; @Data here compares only this class's field.
 */
package cn.com.qj.bff.domain.fm;

import java.io.Serializable;

import lombok.Data;

/**
 * 描述: 文件（含地址）
 */
@Data
public class FmFileReDomainBean extends FmFileDomainBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String fileUrl;
}
