/*
 * Checks the order endpoints saveScontractStr and saveScontractStrC, which take a JSON array of
 * contracts in scontractDomainStr, by reading back what they stored. Each save answers with the
 * new contract code in dataObj. queryScontractPage turns that code into a row, and getScontract
 * needs that row's scontractId, so the three calls run in that order. Both endpoints must give the
 * same result for the same input.
 */
package cn.com.qj.bff.controller.sp;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.Test;

class SaveScontractStrTest extends HttpTestSupport {

    /**
     * The gift lines are named one by skuId and one by skuCode, with prices 11 and 20, counts 3
     * and 2 and weights 15 and 20.
     */
    static final String ORDER = "[{\"scontractName\":\"下单合同\",\"contractPmode\":\"2\",\"giftSkuIdList\":["
            + "{\"skuId\":1,\"goodsPinprice\":11,\"goodsNum\":3,\"goodsWeght\":15},"
            + "{\"skuCode\":\"SKU-B\",\"goodsPinprice\":20,\"goodsNum\":2,\"goodsWeght\":20}]}]";

    @Test
    void signedInUsersOrderIsSavedWithItsGoodsAndTotals() throws Exception {
        signIn("USER-1", "U-BUY");
        for (String endpoint : new String[] {"saveScontractStr", "saveScontractStrC"}) {
            JsonNode answer = call(endpoint, "scontractDomainStr", ORDER, "memberBcode", "U-DEALER", "channelCode", "CH-REQ");
            assertEquals("success", answer.get("sysRecode").asText(), answer.toString());
            JsonNode row = call("queryScontractPage", "scontractCode", answer.get("dataObj").asText()).get("list").get(0);
            JsonNode contract = call("getScontract", "scontractId", row.get("scontractId").asText());
            // None of the fields checked here are in the request, so the endpoint fills them in
            // itself; channelCode is sent as CH-REQ yet expected back as CH-1.
            assertEquals("E-02", contract.get("employeeCode").asText());
            assertEquals("CR-01", contract.get("custrelCode").asText());
            assertEquals("华东经销商", contract.get("memberBname").asText());
            assertEquals("M-SELLER", contract.get("memberCode").asText());
            assertEquals("CH-1", contract.get("channelCode").asText());
            assertEquals("USER-1", contract.get("userCode").asText());
            assertEquals("100", contract.get("tenantCode").asText());
            assertEquals(6, contract.get("contractDelcode").asText().length());
            // goodsNum is 3 + 2 = 5 and goodsWeight is 15 + 20 = 35, so weights are not multiplied
            // by the count, while goodsPmoney is 11 × 3 + 20 × 2 = 73.
            assertEquals(5, contract.get("goodsNum").asInt());
            assertEquals(35, contract.get("goodsWeight").asInt());
            assertEquals(73, contract.get("goodsPmoney").asInt());
            assertEquals(66, contract.get("dataBmoney").asInt());
            JsonNode goods = contract.get("spScontractGoodsReDomainList");
            assertEquals(2, goods.size());
            // The name is not in the request, so it comes from the SKU with skuId 1, and the
            // line's goodsPinprice of 11 becomes its contractGoodsPrice.
            assertEquals("大米", goods.get(0).get("goodsName").asText());
            assertEquals(11, goods.get(0).get("contractGoodsPrice").asInt());
            assertEquals("SKU-B", goods.get(1).get("skuCode").asText());
        }
        // Without memberBcode, the buyer is the signed-in member U-BUY.
        JsonNode answer = call("saveScontractStr", "scontractDomainStr", ORDER);
        JsonNode own = call("queryScontractPage", "scontractCode", answer.get("dataObj").asText()).get("list").get(0);
        assertEquals("U-BUY", own.get("memberBcode").asText());
        assertEquals("买家公司", own.get("memberBname").asText());
    }

    @Test
    void everyContractOfTheListIsSavedAndAGiftThatCantBeHadRefusesTheList() throws Exception {
        signIn("USER-1", "U-BUY");
        for (String endpoint : new String[] {"saveScontractStr", "saveScontractStrC"}) {
            // Naming both contracts after the endpoint lets each pass count only its own two rows.
            String two = "[{\"scontractName\":\"" + endpoint + "\",\"giftSkuIdList\":[{\"skuId\":1,\"goodsPinprice\":11}]},"
                    + "{\"scontractName\":\"" + endpoint + "\"}]";
            assertEquals("success", call(endpoint, "scontractDomainStr", two).get("sysRecode").asText());
            JsonNode page = call("queryScontractPage", "scontractName", endpoint);
            assertEquals(2, page.get("total").asInt());
            assertEquals(0, page.get("list").get(0).get("goodsNum").asInt());
        }
        // The second contract names a SKU that can't be had; a total of 0 afterwards shows the
        // valid first contract is dropped too.
        String gone = "[{\"scontractName\":\"无货\"},{\"scontractName\":\"无货\",\"giftSkuIdList\":[{\"skuCode\":\"SKU-X\",\"goodsNum\":1}]}]";
        assertEquals("商品不存在或未上架", call("saveScontractStr", "scontractDomainStr", gone).get("msg").asText());
        assertEquals(0, call("queryScontractPage", "scontractName", "无货").get("total").asInt());
    }

    @Test
    void orderIsRefusedWithoutContractsOrSignIn() throws Exception {
        // Without sign-in, without scontractDomainStr, or with an empty array, the answer's msg
        // reads as null.
        assertEquals("null", call("saveScontractStr", "scontractDomainStr", ORDER).get("msg").asText());
        signIn("USER-1", "U-BUY");
        assertEquals("null", call("saveScontractStr").get("msg").asText());
        assertEquals("null", call("saveScontractStr", "scontractDomainStr", "[]").get("msg").asText());
    }
}
