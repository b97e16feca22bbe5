package com.yqbsoft.laser.service.suppercore.file;

import java.io.Serializable;

import lombok.Data;

/**
 * Stand-in for the platform library's FileBean: a file to upload, its bytes Base64-encoded.
 */
@Data
public class FileBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private byte[] bytes;

    private String fileType;

    private String originalFilename;
}
