/*
 * Answers POST /laser/gateway from in-memory tables seeded from a JSON resource at construction.
 * Every form field but method is parsed as JSON. The answer holds sysRecode success with the
 * result in dataObj, or error with the exception's message. Methods that match the sp.scontract
 * pattern go to scontract, which saves a contract with its goods and files, reads it back with
 * them by scontractCode, updates fields or dataState, and deletes. Other methods go to a fixed
 * switch, and an unknown method is an error. Ids count up per table, codes are random UUIDs
 * without dashes, and query matching skips unset criteria and keys the row lacks.
 */
package cn.com.qj.bff.stub;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.Resource;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Stand-in for the platform's backend services behind the gateway (sp, rs, um, org, ct, oc, fm,
 * busdata): POST /laser/gateway with method=API code and JSON parameters, answered as an
 * HtmlJsonReBean from in-memory tables seeded from the data file laser.stub.data. Saved files go
 * under the folder laser.stub.files. Nothing is kept across restarts.
 */
@RestController
public class LaserGatewayStub {

    private static final Pattern SP = Pattern.compile("sp\\.scontract\\.(save|get|update|delete|query)Scontract(Goods|File|)(Page|State|StateByCode|)");

    private final ObjectMapper mapper = new ObjectMapper().enable(DeserializationFeature.USE_BIG_DECIMAL_FOR_FLOATS);

    private final Map<String, List<Map<String, Object>>> tables = new HashMap<>();

    private final Map<String, AtomicInteger> ids = new HashMap<>();

    @Value("${laser.stub.files:${java.io.tmpdir}/laser-stub-files}")
    private String filesDir;

    public LaserGatewayStub(@Value("${laser.stub.data:classpath:laser-stub-data.json}") Resource data) throws IOException {
        tables.putAll(mapper.readValue(data.getInputStream(), new TypeReference<Map<String, List<Map<String, Object>>>>() { }));
    }

    @PostMapping("/laser/gateway")
    public synchronized Map<String, Object> gateway(@RequestParam Map<String, String> form) {
        Map<String, Object> answer = new HashMap<>();
        try {
            Map<String, Object> params = new HashMap<>();
            for (Map.Entry<String, String> entry : form.entrySet()) {
                if (!"method".equals(entry.getKey())) {
                    params.put(entry.getKey(), mapper.readValue(entry.getValue(), Object.class));
                }
            }
            answer.put("dataObj", call(form.get("method"), params));
            answer.put("sysRecode", "success");
        } catch (Exception e) {
            answer.put("sysRecode", "error");
            answer.put("msg", e.getMessage());
        }
        return answer;
    }

    /** The rows of a table, as the backend holds them (for a test to read what the program stored). */
    public synchronized List<Map<String, Object>> rows(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    @SuppressWarnings("unchecked")
    private Object call(String method, Map<String, Object> params) throws IOException {
        Matcher sp = SP.matcher(method);
        if (sp.matches()) {
            return scontract(sp.group(1), "scontract" + sp.group(2), sp.group(3), params);
        }
        Map<String, Object> map = params.containsKey("map") ? (Map<String, Object>) params.get("map") : params;
        Map<String, Object> request = (Map<String, Object>) params.get("request");
        switch (method) {
            case "rs.sku.getSku":
            case "rs.sku.getSkuByCode":
                return find("sku", map);
            case "rs.resourceGoods.getResourceGoodsByCode":
                return find("resourceGoods", map);
            case "um.userinfo.getUserinfoByCode":
                return find("userinfo", map);
            case "um.user.getUserByPcode":
                return find("user", map);
            case "um.user.updateUserValidate":
                require("user", Collections.singletonMap("userId", map.get("userId"))).put("gmtValid", map.get("gmtValid"));
                return null;
            case "org.employee.getEmpByUserCode":
                return find("employee", map);
            case "ct.custrel.queryCustrelPage":
                return query("custrel", map);
            case "oc.contract.queryContractPageReDomain":
                return query("ocContract", map);
            case "fm.file.saveFile":
                return saveFile((Map<String, Object>) params.get("fmFileDomainBean"), (List<Map<String, Object>>) params.get("fileBeanList"));
            case "busdata.signTaskService.createSignTaskWithTemplate":
                return String.valueOf(insert("signTask", request).get("signTaskId"));
            case "busdata.orgService.queryMember":
                Map<String, Object> filter = new HashMap<>();
                if (null != request.get("listFilter")) {
                    filter.putAll((Map<String, Object>) request.get("listFilter"));
                }
                filter.put("page", request.get("pageNo"));
                filter.put("rows", request.get("pageSize"));
                return query("member", filter);
            default:
                throw new IllegalArgumentException("unknown method " + method);
        }
    }

    /** The routes of sp.scontract: contracts, their goods and their attachments. */
    @SuppressWarnings("unchecked")
    private Object scontract(String op, String name, String suffix, Map<String, Object> params) {
        String idKey = name + "Id";
        Map<String, Object> domain = (Map<String, Object>) params.get("sp" + Character.toUpperCase(name.charAt(0)) + name.substring(1) + "Domain");
        if ("query".equals(op)) {
            return query(name, (Map<String, Object>) params.get("map"));
        }
        if ("get".equals(op)) {
            Map<String, Object> row = find(name, params);
            if (null == row || !"scontract".equals(name)) {
                return row;
            }
            Map<String, Object> whole = new LinkedHashMap<>(row);
            Map<String, Object> ofCode = Collections.singletonMap("scontractCode", row.get("scontractCode"));
            whole.put("spScontractGoodsReDomainList", query("scontractGoods", ofCode).get("list"));
            whole.put("spScontractFileReDomainList", query("scontractFile", ofCode).get("list"));
            return whole;
        }
        if ("save".equals(op)) {
            Object goods = domain.get("spScontractGoodsDomainList");
            Object files = domain.get("spScontractFileDomainList");
            domain.values().removeIf(value -> value instanceof List);
            Map<String, Object> row = insert(name, domain);
            for (Object list : new Object[] {goods, files}) {
                for (Map<String, Object> item : null == list ? Collections.<Map<String, Object>>emptyList() : (List<Map<String, Object>>) list) {
                    item.put("scontractCode", row.get("scontractCode"));
                    item.putIfAbsent("tenantCode", row.get("tenantCode"));
                    insert(list == goods ? "scontractGoods" : "scontractFile", item);
                }
            }
            return row.get(name + "Code");
        }
        Map<String, Object> key = new HashMap<>();
        if ("StateByCode".equals(suffix)) {
            key.put("tenantCode", params.get("tenantCode"));
            key.put("scontractCode", params.get("scontractCode"));
        } else {
            key.put(idKey, null == domain ? params.get(idKey) : domain.get(idKey));
        }
        Map<String, Object> row = require(name, key);
        if ("delete".equals(op)) {
            rows(name).remove(row);
        } else if (suffix.startsWith("State")) {
            if (!String.valueOf(row.get("dataState")).equals(String.valueOf(params.get("oldDataState")))) {
                throw new IllegalStateException("dataState is " + row.get("dataState") + ", not " + params.get("oldDataState"));
            }
            row.put("dataState", params.get("dataState"));
        } else {
            domain.forEach((field, value) -> {
                if (null != value && !(value instanceof List)) {
                    row.put(field, value);
                }
            });
        }
        return null;
    }

    /** Adds a row with a new id and code, dataState 0 when unset. */
    private Map<String, Object> insert(String name, Map<String, Object> row) {
        if (null == row) {
            throw new IllegalArgumentException(name + " is null");
        }
        row.put(name + "Id", ids.computeIfAbsent(name, k -> new AtomicInteger()).incrementAndGet());
        row.put(name + "Code", UUID.randomUUID().toString().replace("-", ""));
        if (null == row.get("dataState")) {
            row.put("dataState", 0);
        }
        rows(name).add(row);
        return row;
    }

    /** The first row that has all the given fields, null when none or nothing is given. */
    private Map<String, Object> find(String name, Map<String, Object> criteria) {
        if (null == criteria || criteria.values().stream().allMatch(value -> null == value || "".equals(value))) {
            return null;
        }
        return rows(name).stream().filter(row -> matches(row, criteria)).findFirst().orElse(null);
    }

    private Map<String, Object> require(String name, Map<String, Object> criteria) {
        Map<String, Object> row = find(name, criteria);
        if (null == row) {
            throw new IllegalArgumentException(name + " not found: " + criteria);
        }
        return row;
    }

    /** A page of the rows that equal the criteria, paged by page and rows (all when rows is unset). */
    private Map<String, Object> query(String name, Map<String, Object> criteria) {
        if (null == criteria) {
            throw new IllegalArgumentException("map is null");
        }
        List<Map<String, Object>> found = rows(name).stream().filter(row -> matches(row, criteria)).collect(Collectors.toList());
        int size = toInt(criteria.get("rows"), found.size());
        int from = (toInt(criteria.get("page"), 1) - 1) * size;
        Map<String, Object> page = new HashMap<>();
        page.put("list", size <= 0 ? found : found.subList(Math.min(from, found.size()), Math.min(from + size, found.size())));
        page.put("total", found.size());
        return page;
    }

    /** Keys that are no field of the row, and unset values, are passed over. */
    private static boolean matches(Map<String, Object> row, Map<String, Object> criteria) {
        return criteria.entrySet().stream().allMatch(entry -> null == entry.getValue() || "".equals(entry.getValue())
                || !row.containsKey(entry.getKey()) || String.valueOf(entry.getValue()).equals(String.valueOf(row.get(entry.getKey()))));
    }

    private static int toInt(Object value, int empty) {
        return null == value || "".equals(value) ? empty : Integer.parseInt(value.toString());
    }

    /** Writes each file's bytes (Base64 text in the FileBean, itself Base64 in JSON) under the files folder. */
    private Map<String, Object> saveFile(Map<String, Object> file, List<Map<String, Object>> fileBeans) throws IOException {
        for (Map<String, Object> fileBean : fileBeans) {
            String url = file.get("rootPath") + String.valueOf(fileBean.get("originalFilename")) + "." + fileBean.get("fileType");
            Path path = Paths.get(filesDir, url);
            Files.createDirectories(path.getParent());
            Files.write(path, Base64.getDecoder().decode(Base64.getDecoder().decode((String) fileBean.get("bytes"))));
            file.put("fileUrl", url);
        }
        return file;
    }
}
