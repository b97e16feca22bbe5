/*
 * Exercises the contract goods and file endpoints through save, read, update, state change, delete
 * and paging. It also checks the order-contract page and OrgService's member query, which is
 * called directly as a bean rather than over HTTP. savedTwo writes two items under one
 * scontractCode, so each test works only on its own code.
 */
package cn.com.qj.bff.controller.sp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.fasterxml.jackson.databind.JsonNode;
import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import cn.com.qj.bff.domain.sp.EmployeeInfo;
import cn.com.qj.bff.domain.sp.QueryMemberRequest;
import cn.com.qj.bff.service.sp.OrgService;

class GoodsFilesMembersTest extends HttpTestSupport {

    @Autowired
    OrgService orgService;

    /** Saves two items of a contract through NAME (Goods or File) and answers their page. */
    JsonNode savedTwo(String name, String scontractCode, String field) throws Exception {
        for (String value : new String[] {"一", "二"}) {
            // Each save must answer success; later assertions rely on the page listing both items
            // in save order.
            assertEquals("success", call("saveScontract" + name, "scontractCode", scontractCode, field, value, "tenantCode", "100")
                    .get("sysRecode").asText());
        }
        return call("queryScontract" + name + "Page", "scontractCode", scontractCode, "tenantCode", "100");
    }

    @Test
    void goodsAreSavedReadUpdatedAndDeleted() throws Exception {
        String id = savedTwo("Goods", "SC-GOODS", "goodsName").get("list").get(0).get("scontractGoodsId").asText();
        // Only goodsNum is sent, and the read afterwards shows goodsName unchanged.
        call("updateScontractGoods", "scontractGoodsId", id, "goodsNum", "9");
        // Refused because the current state is 0, not 1; the next call, with oldDataState 0,
        // succeeds.
        assertEquals("error", call("updateScontractGoodsState", "scontractGoodsId", id, "dataState", "2", "oldDataState", "1").get("sysRecode").asText());
        call("updateScontractGoodsState", "scontractGoodsId", id, "dataState", "2", "oldDataState", "0");
        JsonNode goods = call("getScontractGoods", "scontractGoodsId", id);
        assertEquals("一", goods.get("goodsName").asText());
        assertEquals(9, goods.get("goodsNum").asInt());
        assertEquals(2, goods.get("dataState").asInt());
        assertEquals("success", call("deleteScontractGoods", "scontractGoodsId", id).get("sysRecode").asText());
        assertNull(call("getScontractGoods", "scontractGoodsId", id));
        // Without an id, both delete and state change answer the text null as msg.
        assertEquals("null", call("deleteScontractGoods").get("msg").asText());
        assertEquals("null", call("updateScontractGoodsState", "dataState", "2").get("msg").asText());
    }

    @Test
    void goodsPagesAreFilteredAndPaged() throws Exception {
        savedTwo("Goods", "SC-GOODS-PAGE", "goodsName");
        // Page 2 of size 1 holds the second saved item.
        JsonNode page = call("queryScontractGoodsPageC", "scontractCode", "SC-GOODS-PAGE", "page", "2", "rows", "1");
        assertEquals(2, page.get("total").asInt());
        assertEquals("二", page.get("list").get(0).get("goodsName").asText());
    }

    @Test
    void attachmentsAreSavedReadUpdatedAndDeleted() throws Exception {
        JsonNode page = savedTwo("File", "SC-FILE", "scontractFileName");
        String id = page.get("list").get(0).get("scontractFileId").asText();
        // File updates take their fields as a JSON string in paramStr, unlike goods updates.
        call("updateScontractFile", "paramStr", "{\"scontractFileId\":" + id + ",\"scontractFileUrl\":\"/f/new.pdf\"}");
        call("updateScontractFileState", "scontractFileId", id, "dataState", "-1", "oldDataState", "0");
        JsonNode file = call("getScontractFile", "scontractFileId", id);
        assertEquals("/f/new.pdf", file.get("scontractFileUrl").asText());
        assertEquals("一", file.get("scontractFileName").asText());
        assertEquals(-1, file.get("dataState").asInt());
        assertEquals("null", call("updateScontractFile").get("msg").asText());
        call("deleteScontractFile", "scontractFileId", page.get("list").get(1).get("scontractFileId").asText());
        // The first file was only set to state -1, not deleted, so it still counts: one remains
        // after the second is deleted.
        assertEquals(1, call("queryScontractFilePage", "scontractCode", "SC-FILE").get("total").asInt());
    }

    @Test
    void attachmentPagesAreFilteredAndPaged() throws Exception {
        savedTwo("File", "SC-FILE-PAGE", "scontractFileName");
        // Page 1 of size 1 holds the first saved file.
        JsonNode page = call("queryScontractFilePageC", "scontractCode", "SC-FILE-PAGE", "page", "1", "rows", "1");
        assertEquals(2, page.get("total").asInt());
        assertEquals("一", page.get("list").get(0).get("scontractFileName").asText());
    }

    @Test
    void orderContractsAreFilteredAndPaged() throws Exception {
        // No order contracts are saved here, so the two expected for U-DEALER must already exist
        // in the gateway's data.
        JsonNode page = call("queryContractPage", "tenantCode", "100", "memberBcode", "U-DEALER", "page", "2", "rows", "1");
        assertEquals(2, page.get("total").asInt());
        assertEquals("OC-0002", page.get("list").get(0).get("contractBillcode").asText());
    }

    @Test
    void orgMembersMatchTheFilter() {
        // Filtering by role type member with one row per page matches two members. Adding deptId
        // 20 changes which member comes first.
        QueryMemberRequest request = new QueryMemberRequest();
        request.setListFilter(new QueryMemberRequest.GetMemberListFilter());
        request.getListFilter().setRoleType("member");
        request.setPageNo(1);
        request.setPageSize(1);
        SupQueryResult<EmployeeInfo> members = orgService.queryMember(request);
        assertEquals(2, members.getTotal());
        assertEquals("赵六", members.getList().get(0).getMemberName());
        request.getListFilter().setDeptId(20L);
        assertEquals("钱七", orgService.queryMember(request).getList().get(0).getMemberName());
    }
}
