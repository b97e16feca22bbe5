/*
 * Lists the sign-task callback events, each pairing a hyphenated code with a Chinese description,
 * and offers lookups across every constant.
 */
package cn.com.qj.bff.domain.sp;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * 签署任务回调事件
 */

public enum SignTaskCallBackEventEnum{
    SIGN_TASK_CANCELED("sign-task-canceled","签署任务撤销事件"),
    SIGN_TASK_FINISHED("sign-task-finished","签署任务完成事件")
    ;
    private final  String code;
    private final  String desc;

    SignTaskCallBackEventEnum(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }


    /**
     * Codes come back in declaration order, so the canceled code comes before the finished one.
     */
    public static List<String> getAllCodes(){
        return Arrays.stream(values()).map(SignTaskCallBackEventEnum::getCode).collect(Collectors.toList());
    }

    /**
     * Matching is exact and case-sensitive. An unknown code, or a null one, yields null rather
     * than throwing an exception.
     */
    public static String getDescByCode(String code){
        return Arrays.stream(values()).filter(
                e->e.getCode().equals(code)
        ).map(SignTaskCallBackEventEnum::getDesc).findFirst().orElse(null);
    }
    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
