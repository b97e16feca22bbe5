/*
 * Drives the contract endpoints over HTTP, end to end, with the LaserGatewayStub bean as the
 * backing store. It covers saving agreements with goods and files, their validation messages,
 * paging with the employee filled in and the store-check flag, and updates that reconcile goods
 * and files. It also covers deletion and its effect on the dealer's validity date, guarded state
 * changes, and the buyer-only page. agreement and plain build base forms, and form overlays extra
 * pairs on them. Rows from different tests are told apart by their own contractRemark or member
 * codes.
 */
package cn.com.qj.bff.controller.sp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import cn.com.qj.bff.stub.LaserGatewayStub;

class ContractJobsTest extends HttpTestSupport {

    /**
     * Two lines whose total, 2 × 50 + 1 × 100 = 200, matches the agreement's dataBmoney of 200, as
     * the amount check requires.
     */
    static final String GOODS = "[{\"skuCode\":\"SKU-A\",\"goodsNum\":2,\"contractGoodsPrice\":50},{\"skuCode\":\"SKU-B\",\"goodsNum\":1,\"contractGoodsPrice\":100}]";

    static final String FILES = "[{\"scontractFileSname\":\"pdf\",\"scontractFileType\":\"1\",\"scontractFileName\":\"合同\",\"scontractFileUrl\":\"/f/a.pdf\"}]";

    @Autowired
    LaserGatewayStub gateway;

    /** An agreement (contractPmode 3) of 200 for the two GOODS lines, with the fields given after. */
    static String[] agreement(String... more) {
        return form(Arrays.asList("contractPmode", "3", "contractType", "1", "scontractBcode", "XY-1",
                "scontractName", "协议", "dataBmoney", "200", "contractDepositdate", "2027-01-01 00:00:00",
                "contractEffectivedate", "2027-12-31 00:00:00", "memberBcode", "U-DEALER", "memberBname", "经销商",
                "memberGcode", "G-1", "memberGname", "协议方", "tenantCode", "100", "spScontractGoodsDomainListStr", GOODS), more);
    }

    /** A contract of contractPmode 2, with the fields given after. */
    static String[] plain(String... more) {
        return form(Arrays.asList("contractPmode", "2", "contractEffectivedate", "2027-06-30 00:00:00", "tenantCode", "100"), more);
    }

    static String[] form(List<String> base, String... more) {
        // The copy is needed because Arrays.asList is fixed-size, so addAll on it would throw.
        List<String> form = new ArrayList<>(base);
        // more holds name, value pairs. A name already present has its value in the next slot
        // replaced, and a new name is appended. For example, agreement("dataBmoney", "0") swaps
        // 200 for 0, and agreement("dataStatestr", "1") adds a field. An odd count indexes past
        // the end.
        for (int i = 0; i < more.length; i += 2) {
            int at = form.indexOf(more[i]);
            if (at < 0) {
                form.addAll(Arrays.asList(more[i], more[i + 1]));
            } else {
                form.set(at + 1, more[i + 1]);
            }
        }
        return form.toArray(new String[0]);
    }

    @Test
    void agreementIsSavedWithGoodsAndFilesAndSubmitted() throws Exception {
        JsonNode row = saved(agreement("spScontractFileDomainListStr", FILES, "dataStatestr", "1"));
        JsonNode contract = call("getScontract", "scontractId", row.get("scontractId").asText());
        // contractProperty, employeeCode and goodsName are not in the form; the test expects the
        // server to fill them in.
        assertEquals(1, contract.get("dataState").asInt());
        assertEquals("4", contract.get("contractProperty").asText());
        assertEquals("E-01", contract.get("employeeCode").asText());
        JsonNode goods = contract.get("spScontractGoodsReDomainList");
        assertEquals(2, goods.size());
        assertEquals("大米", goods.get(0).get("goodsName").asText());
        assertEquals(50, goods.get(0).get("contractGoodsPrice").asInt());
        assertEquals("/f/a.pdf", contract.get("spScontractFileReDomainList").get(0).get("scontractFileUrl").asText());
    }

    @Test
    void agreementChecksAnswerTheirMessages() throws Exception {
        // Each case is the expected message followed by pairs overlaid on a valid agreement, one
        // bad field each, so only that check can fail. Amount 201 differs from the goods total of
        // 2 × 50 + 1 × 100 = 200. The last case switches to contractPmode 1 with an empty end
        // date.
        String[][] cases = {
            {"协议类型<9>不合法！目前支持的协议类型有：1,2", "contractType", "9"},
            {"协议金额必须大于0！", "dataBmoney", "0"},
            {"协议生效时间不能晚于协议结束时间！", "contractDepositdate", "2028-01-01 00:00:00"},
            {"请添加协议商品！", "spScontractGoodsDomainListStr", ""},
            {"协议金额<201>与协议商品数量*合同单价<200>不一致！", "dataBmoney", "201"},
            {"商品不存在！skuCode：SKU-X", "spScontractGoodsDomainListStr", "[{\"skuCode\":\"SKU-X\",\"goodsNum\":1,\"contractGoodsPrice\":200}]"},
            {"商品未上架！skuCode：SKU-C", "spScontractGoodsDomainListStr", "[{\"skuCode\":\"SKU-C\",\"goodsNum\":1,\"contractGoodsPrice\":200}]"},
            {"请填写生效结束时间", "contractPmode", "1", "contractEffectivedate", ""},
        };
        for (String[] c : cases) {
            JsonNode answer = call("saveScontract", agreement(Arrays.copyOfRange(c, 1, c.length)));
            assertEquals("error", answer.get("sysRecode").asText());
            assertEquals(c[0], answer.get("msg").asText());
        }
    }

    @Test
    void pageFillsTheEmployeeAndNarrowsByTheStoreCheck() throws Exception {
        // Two contracts with the same remark but different members, channels and companies; the
        // second is then moved to memberBcode U-SHOP.
        String id = saved(plain("contractRemark", "T-PAGE", "memberBcode", "U-DEALER", "mschannelCode", "MS-1", "companyCode", "D-01"))
                .get("scontractId").asText();
        String other = saved(plain("contractRemark", "T-PAGE", "memberBcode", "U-NONE", "mschannelCode", "MS-2", "companyCode", "D-02"))
                .get("scontractId").asText();
        call("updateScontract", "scontractId", other, "contractPmode", "2", "memberBcode", "U-SHOP");

        // Page 2 of size 1: the total counts both contracts, while the list holds only the second
        // one saved, with the employee of company D-02.
        JsonNode page = call("queryScontractPage", "tenantCode", "100", "contractRemark", "T-PAGE", "page", "2", "rows", "1");
        assertEquals(2, page.get("total").asInt());
        assertEquals(1, page.get("list").size());
        assertEquals(other, page.get("list").get(0).get("scontractId").asText());
        assertEquals("E-02", page.get("list").get(0).get("employeeCode").asText());

        // Without the flag, userinfoCode does not narrow the page. With the system property set to
        // 1 for tenant 100, only the U-DEALER contract remains.
        assertEquals(2, call("queryScontractPage", "tenantCode", "100", "contractRemark", "T-PAGE", "userinfoCode", "U-DEALER").get("total").asInt());
        System.setProperty("DdFalgSetting-key.100-store_check-store_check", "1");
        // System properties are JVM-wide, so finally clears the flag even if the call throws.
        try {
            page = call("queryScontractPage", "tenantCode", "100", "contractRemark", "T-PAGE", "userinfoCode", "U-DEALER");
        } finally {
            System.clearProperty("DdFalgSetting-key.100-store_check-store_check");
        }
        assertEquals(1, page.get("total").asInt());
        assertEquals(id, page.get("list").get(0).get("scontractId").asText());
    }

    @Test
    void updateBringsGoodsAndFilesInLine() throws Exception {
        // Guards in order: missing id, missing contractPmode, unknown id, and then a contract
        // already submitted with dataStatestr 1, which cannot be updated.
        assertEquals("scontractId 不能为空", call("updateScontract", "contractPmode", "3").get("msg").asText());
        assertEquals("contractPmode 不能为空", call("updateScontract", "scontractId", "1").get("msg").asText());
        assertEquals("scontractId 无效", call("updateScontract", "scontractId", "999", "contractPmode", "1").get("msg").asText());
        String submitted = saved(agreement("dataStatestr", "1")).get("scontractId").asText();
        assertEquals("仅待提交状态可以更新", call("updateScontract", agreement("scontractId", submitted)).get("msg").asText());

        String id = saved(agreement("spScontractFileDomainListStr", FILES)).get("scontractId").asText();
        JsonNode before = call("getScontract", "scontractId", id).get("spScontractGoodsReDomainList");
        String kept = before.get(0).get("scontractGoodsId").asText();
        // The first line keeps its scontractGoodsId and rises to 4 units. The second has no id, so
        // it is stored as a new row. The amounts give 4 × 50 + 1 × 100 = 300, matching the new
        // dataBmoney.
        String goods = "[{\"scontractGoodsId\":" + kept + ",\"skuCode\":\"SKU-A\",\"goodsNum\":4,\"contractGoodsPrice\":50},"
                + "{\"skuCode\":\"SKU-B\",\"goodsNum\":1,\"contractGoodsPrice\":100}]";
        String files = "[{\"scontractFileSname\":\"doc\",\"scontractFileType\":\"1\",\"scontractFileName\":\"补充\",\"scontractFileUrl\":\"/f/b.doc\"}]";
        JsonNode answer = call("updateScontract", agreement("scontractId", id, "dataBmoney", "300", "spScontractGoodsDomainListStr", goods,
                "spScontractFileDomainListStr", files));
        assertEquals("success", answer.get("sysRecode").asText(), answer.toString());

        JsonNode contract = call("getScontract", "scontractId", id);
        assertEquals(300, contract.get("dataBmoney").asInt());
        JsonNode after = contract.get("spScontractGoodsReDomainList");
        assertEquals(2, after.size());
        assertEquals(kept, after.get(0).get("scontractGoodsId").asText());
        assertEquals(4, after.get(0).get("goodsNum").asInt());
        assertEquals("SKU-B", after.get(1).get("skuCode").asText());
        // The resent SKU-B line gets a new id, and the single new file replaces the old one rather
        // than being added.
        assertEquals(false, before.get(1).get("scontractGoodsId").equals(after.get(1).get("scontractGoodsId")));
        assertEquals(1, contract.get("spScontractFileReDomainList").size());
        assertEquals("/f/b.doc", contract.get("spScontractFileReDomainList").get(0).get("scontractFileUrl").asText());

        // With contractPmode 1, an update carrying only a remark is applied without the agreement
        // fields.
        call("updateScontract", "scontractId", id, "contractPmode", "1", "contractRemark", "改为普通");
        assertEquals("改为普通", call("getScontract", "scontractId", id).get("contractRemark").asText());
    }

    @Test
    void deleteMovesTheDealersValidityToItsLatestOtherContract() throws Exception {
        signIn("USER-1", "U-BUY");
        // saveScontractStr stores a contract with no contract type for dealer U-DEALER.
        call("saveScontractStr", "scontractDomainStr", "[{\"scontractName\":\"无合同类型\"}]", "memberBcode", "U-DEALER");
        String early = dealerContract("U-DEALER", "2027-06-30 00:00:00");
        String later = dealerContract("U-DEALER", "2028-03-31 00:00:00");

        // Deleting the later contract moves the dealer's gmtValid back to the remaining contract's
        // end. Deleting that one as well clears it to null.
        assertEquals("success", call("deleteScontract", "scontractId", later).get("sysRecode").asText());
        assertNull(call("getScontract", "scontractId", later));
        assertEquals("2027-06-30 00:00:00", gateway.rows("user").get(0).get("gmtValid"));
        call("deleteScontract", "scontractId", early);
        assertNull(gateway.rows("user").get(0).get("gmtValid"));

        // An unknown id and a member with no dealer record each answer their own message, and the
        // untyped contract still deletes.
        assertEquals("合同不存在", call("deleteScontract", "scontractId", "999").get("msg").asText());
        String shop = dealerContract("U-SHOP", "2027-01-01 00:00:00");
        assertEquals("经销商信息暂未查到", call("deleteScontract", "scontractId", shop).get("msg").asText());
        String untyped = call("queryScontractPage", "scontractName", "无合同类型").get("list").get(0).get("scontractId").asText();
        assertEquals("success", call("deleteScontract", "scontractId", untyped).get("sysRecode").asText());
    }

    String dealerContract(String memberBcode, String end) throws Exception {
        // Saves a contractPmode 1 contract whose contractEffectivedate is the given end and
        // returns its id.
        return saved("contractPmode", "1", "memberBcode", memberBcode, "tenantCode", "100", "contractEffectivedate", end).get("scontractId").asText();
    }

    @Test
    void stateChangesOnlyFromTheOldState() throws Exception {
        // A new contract starts in state 0, so a change claiming old state 1 is refused and one
        // claiming 0 goes through.
        String id = saved(plain("contractRemark", "T-STATE")).get("scontractId").asText();
        assertEquals("error", call("updateScontractState", "scontractId", id, "dataState", "2", "oldDataState", "1", "tenantCode", "100")
                .get("sysRecode").asText());
        assertEquals("success", call("updateScontractState", "scontractId", id, "dataState", "2", "oldDataState", "0", "tenantCode", "100")
                .get("sysRecode").asText());
        assertEquals(2, call("getScontract", "scontractId", id).get("dataState").asInt());
    }

    @Test
    void buyerSeesOnlyTheirOwnContracts() throws Exception {
        saved(plain("memberBcode", "U-BUYER", "contractRemark", "T-BUYER"));
        saved(plain("memberBcode", "U-OTHER", "contractRemark", "T-BUYER"));
        // Without sign-in the page answers an empty body, which call turns into null. Once signed
        // in as U-BUYER, only that member's contract shows.
        assertNull(call("queryScontractPageC", "contractRemark", "T-BUYER"));
        signIn("USER-9", "U-BUYER");
        JsonNode page = call("queryScontractPageC", "contractRemark", "T-BUYER");
        assertEquals(1, page.get("total").asInt());
        assertEquals("U-BUYER", page.get("list").get(0).get("memberBcode").asText());
    }
}
