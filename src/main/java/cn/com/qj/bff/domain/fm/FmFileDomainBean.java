/*
 * File metadata plus the tenant that owns it; FmFileReDomainBean extends it with a URL.
 */
package cn.com.qj.bff.domain.fm;

import java.io.Serializable;

import lombok.Data;

/**
 * 描述: 文件
 */
@Data
public class FmFileDomainBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String fileName;
    private String fileOwner;
    private String fileType;
    private String fileCtype;
    private String fileSort;
    private String rootPath;
    private String tenantCode;
}
