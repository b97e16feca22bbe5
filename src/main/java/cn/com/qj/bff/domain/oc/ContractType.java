/*
 * Contract type with a single constant, whose code is the same text as its name.
 */
package cn.com.qj.bff.domain.oc;

/**
 * 合同类型
 */
public enum ContractType {
    CON("CON", "合同");

    private final String code;
    private final String desc;

    ContractType(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
