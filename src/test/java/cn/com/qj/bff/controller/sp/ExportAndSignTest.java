/*
 * Checks the Excel export of the contract page and the signing flow. Submitting an agreement for
 * signature creates a sign task with its actors, field values and a goods attachment, and a
 * validly signed callback marks the contract signed. signed builds callback headers with the
 * HMAC-SHA256 scheme and the secret configured in HttpTestSupport. sheet opens the workbooks
 * written under target/stub-files, the directory set by laser.stub.files.
 */
package cn.com.qj.bff.controller.sp;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.FileInputStream;
import java.net.http.HttpRequest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.databind.JsonNode;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import cn.hutool.crypto.SecureUtil;

import cn.com.qj.bff.domain.sp.SpScontractExcelExportTemplate;
import cn.com.qj.bff.stub.LaserGatewayStub;

class ExportAndSignTest extends HttpTestSupport {

    /**
     * Tenant code under which submitting for signature is tested; tenant 100 is used elsewhere.
     */
    static final String SIGNING_TENANT = "1053245264466858008";

    @Autowired
    LaserGatewayStub gateway;

    static HSSFSheet sheet(String path) throws Exception {
        try (FileInputStream in = new FileInputStream("target/stub-files/" + path)) {
            return new HSSFWorkbook(in).getSheetAt(0);
        }
    }

    /** A callback request signed as the e-sign service signs it, with the app secret of the tests. */
    static HttpRequest.Builder signed(String event, String bizContent) {
        String timestamp = String.valueOf(System.currentTimeMillis());
        // Header name=value pairs in name order, then bizContent, joined by &. The timestamp must
        // equal the X-FASC-Timestamp header sent below.
        String signText = "X-FASC-App-Id=APP-1&X-FASC-Event=" + event + "&X-FASC-Nonce=N-1&X-FASC-Sign-Type=HMAC-SHA256&X-FASC-Timestamp="
                + timestamp + "&bizContent=" + bizContent;
        // The timestamp, keyed with the secret, gives a derived key. That key signs the SHA-256
        // hex of signText, and the hex result becomes X-FASC-Sign.
        String sign = SecureUtil.hmacSha256(SecureUtil.hmacSha256("test-secret").digest(timestamp)).digestHex(SecureUtil.sha256(signText));
        return HttpRequest.newBuilder().header("X-FASC-App-Id", "APP-1").header("X-FASC-Event", event).header("X-FASC-Nonce", "N-1")
                .header("X-FASC-Sign-Type", "HMAC-SHA256").header("X-FASC-Timestamp", timestamp).header("X-FASC-Sign", sign);
    }

    static String today() {
        // Written files are prefixed with the current date in yyyyMMdd form.
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    @Test
    void exportWritesEveryPageOfContracts() throws Exception {
        for (int i = 1; i <= 3; i++) {
            saved(ContractJobsTest.plain("scontractName", "导出" + i, "contractRemark", "T-EXPORT"));
        }
        String second = call("queryScontractPage", "scontractName", "导出2").get("list").get(0).get("scontractId").asText();
        // The second contract is moved to state 1 so that its state column differs from the
        // others.
        call("updateScontractState", "scontractId", second, "dataState", "1", "oldDataState", "0", "tenantCode", "100");

        // The export answers an empty body and writes the sheet to a file. A page size of 2
        // against three contracts makes the export read more than one page.
        assertEquals(null, call("queryScontractPage", "tenantCode", "100", "contractRemark", "T-EXPORT", "exportFlag", "true",
                "fileName", "export-test", "rows", "2"));
        HSSFSheet sheet = sheet("100/" + today() + "-export-test.xls");
        List<Map<String, Object>> head = SpScontractExcelExportTemplate.convertScontractPage();
        for (int i = 0; i < head.size(); i++) {
            assertEquals(head.get(i).get("showName"), sheet.getRow(0).getCell(i).getStringCellValue());
        }
        // Header row 0 plus three data rows gives a last row index of 3. Row 2 is the second
        // contract: name in column 1, end date in column 6, and state text in column 8, which
        // differs for states 1 and 0.
        assertEquals(3, sheet.getLastRowNum());
        assertEquals("导出2", sheet.getRow(2).getCell(1).getStringCellValue());
        assertEquals("2027-06-30 00:00:00", sheet.getRow(2).getCell(6).getStringCellValue());
        assertEquals("待审核", sheet.getRow(2).getCell(8).getStringCellValue());
        assertEquals("待提交", sheet.getRow(3).getCell(8).getStringCellValue());
    }

    @Test
    void submittingForSignatureCreatesTheSignTask() throws Exception {
        assertEquals("scontractId无效！", call("updateScontractState", "scontractId", "999", "dataState", "2", "oldDataState", "0",
                "tenantCode", SIGNING_TENANT).get("msg").asText());
        // One goods line of 2 × 50 = 100, so dataBmoney is set to 100 to pass the amount check.
        String id = saved(ContractJobsTest.agreement("tenantCode", SIGNING_TENANT, "dataBmoney", "100",
                "spScontractGoodsDomainListStr", "[{\"skuCode\":\"SKU-A\",\"goodsNum\":2,\"contractGoodsPrice\":50}]")).get("scontractId").asText();

        JsonNode answer = call("updateScontractState", "scontractId", id, "dataState", "2", "oldDataState", "0", "tenantCode", SIGNING_TENANT);
        assertEquals("success", answer.get("sysRecode").asText(), answer.toString());
        List<Map<String, Object>> tasks = gateway.rows("signTask");
        // The newest sign task row is the one this state change created.
        Map<String, Object> task = tasks.get(tasks.size() - 1);
        JsonNode contract = call("getScontract", "scontractId", id);
        // The contract records the task id in scontractNcode, gets a fixed scontractScode, and
        // stays unsigned (dataStatestr 0) in state 2.
        assertEquals(String.valueOf(task.get("signTaskId")), contract.get("scontractNcode").asText());
        assertEquals("1765796573124194330", contract.get("scontractScode").asText());
        assertEquals("0", contract.get("dataStatestr").asText());
        assertEquals(2, contract.get("dataState").asInt());

        JsonNode sent = JSON.valueToTree(task);
        assertEquals(id, sent.get("transReferenceId").asText());
        // Actors are ordered memberGcode first, then memberBcode of the agreement.
        assertEquals("G-1", sent.get("actors").get(0).get("userCode").asText());
        assertEquals("U-DEALER", sent.get("actors").get(1).get("userCode").asText());
        JsonNode fields = sent.get("docFieldValues");
        // Ten document fields. Field 0 is a fixed label, and fields 6 and 7 are the agreement's
        // start and end dates rewritten in year, month and day characters.
        assertEquals(10, fields.size());
        assertEquals("框架协议", fields.get(0).get("fieldValue").asText());
        assertEquals("2027年01月01日", fields.get(6).get("fieldValue").asText());
        assertEquals("2027年12月31日", fields.get(7).get("fieldValue").asText());
        String attachment = sent.get("attaches").get(0).get("attachPath").asText();
        // The goods attachment is an .xls under the tenant's directory, named with today's date.
        // Its row 1 holds the values expected for SKU-A.
        assertEquals(SIGNING_TENANT + "/" + today() + "-附件.xls", attachment);
        HSSFSheet sheet = sheet(attachment);
        assertEquals("大米", sheet.getRow(1).getCell(0).getStringCellValue());
        assertEquals("5kg", sheet.getRow(1).getCell(1).getStringCellValue());

        // A plain contract without agreement dates can also be submitted.
        String undated = saved(ContractJobsTest.plain("tenantCode", SIGNING_TENANT)).get("scontractId").asText();
        assertEquals("success", call("updateScontractState", "scontractId", undated, "dataState", "2", "oldDataState", "0",
                "tenantCode", SIGNING_TENANT).get("sysRecode").asText());
    }

    @Test
    void finishedSignTaskMarksTheContractSigned() throws Exception {
        String id = saved(ContractJobsTest.plain("contractRemark", "T-CALLBACK")).get("scontractId").asText();
        String bizContent = "{\"signTaskStatus\":\"task_finished\",\"transReferenceId\":\"" + id + "\"}";
        String callback = "/web/sp/scontract/signTaskCallbackEvent.json";
        // In both cases the event header and the status in bizContent disagree, so neither marks
        // the contract signed, though each is answered success.
        for (String[] event : new String[][] {{"sign-task-canceled", bizContent}, {"sign-task-finished", bizContent.replace("task_finished", "task_canceled")}}) {
            JsonNode answer = post(callback, signed(event[0], event[1]), "bizContent", event[1]);
            assertEquals("success", answer.get("msg").asText());
            assertEquals(true, call("getScontract", "scontractId", id).get("dataStatestr").isNull());
        }
        // One request has no signing headers. The other is signed over a bizContent with id 0
        // while the body sends the real one. Both fail verification.
        for (HttpRequest.Builder forged : new HttpRequest.Builder[] {HttpRequest.newBuilder().header("X-FASC-Event", "sign-task-finished"),
                signed("sign-task-finished", bizContent.replace(id, "0"))}) {
            assertEquals("验签失败", post(callback, forged, "bizContent", bizContent).get("msg").asText());
            assertEquals(true, call("getScontract", "scontractId", id).get("dataStatestr").isNull());
        }
        // Only a finished event with status task_finished, correctly signed, sets dataStatestr to
        // 1.
        post(callback, signed("sign-task-finished", bizContent), "bizContent", bizContent);
        assertEquals("1", call("getScontract", "scontractId", id).get("dataStatestr").asText());
    }
}
