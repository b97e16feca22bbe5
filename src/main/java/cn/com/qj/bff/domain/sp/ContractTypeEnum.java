/*
 * Protocol type codes and descriptions, with static lookups over all constants.
 */
package cn.com.qj.bff.domain.sp;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * 协议类型
 */

public enum ContractTypeEnum {
    FRAMEWORK("1", "框架协议"),
    PURCHASE("2", "采购协议")
    ;
    private final String code;
    private final String desc;

    ContractTypeEnum(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public static List<String> getAllCodes() {
        // Codes in declaration order, so the result is ["1", "2"].
        return Arrays.stream(values()).map(ContractTypeEnum::getCode).collect(Collectors.toList());
    }

    /**
     * Scans the constants for an equal code, so "2" gives PURCHASE's description; an unknown or
     * null code gives null, because equals with null is false.
     */
    public static String getDescByCode(String code) {
        return Arrays.stream(values()).filter(
                e -> e.getCode().equals(code)
        ).map(ContractTypeEnum::getDesc).findFirst().orElse(null);
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
