/*
 * Saves one contract through saveScontract and reads it back, first by name through the page query
 * and then by id. It also checks that a contract with an empty contractPmode is refused with an
 * error message.
 */
package cn.com.qj.bff.controller.sp;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.Test;

class SaveScontractTest extends HttpTestSupport {

    @Test
    void savedContractIsReadBack() throws Exception {
        JsonNode saved = call("saveScontract", "contractPmode", "1", "contractEffectivedate", "2027-06-30 00:00:00",
                "scontractName", "年度合同-保存", "memberBcode", "U-SHOP", "tenantCode", "100");
        assertEquals("success", saved.get("sysRecode").asText());
        String code = saved.get("dataObj").asText();

        JsonNode page = call("queryScontractPage", "tenantCode", "100", "scontractName", "年度合同-保存");
        assertEquals(1, page.get("total").asInt());
        JsonNode row = page.get("list").get(0);
        assertEquals(code, row.get("scontractCode").asText());
        // A new contract reads back with dataState 0 and the code the save returned.
        assertEquals(0, row.get("dataState").asInt());

        JsonNode contract = call("getScontract", "scontractId", row.get("scontractId").asText());
        assertEquals("年度合同-保存", contract.get("scontractName").asText());
        assertEquals(code, contract.get("scontractCode").asText());
        // No sign-in happens in this test and employeeCode is not sent, yet the saved contract
        // carries E-02.
        assertEquals("E-02", contract.get("employeeCode").asText());
    }

    @Test
    void contractWithoutModeIsRefused() throws Exception {
        JsonNode answer = call("saveScontract", "contractPmode", "", "scontractName", "无类型", "tenantCode", "100");
        assertEquals("error", answer.get("sysRecode").asText());
        assertEquals("请填写合同类型", answer.get("msg").asText());
    }
}
