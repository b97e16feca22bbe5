/*
 * Spring MVC controller for sales contracts under /web/sp/scontract. It creates, updates, deletes,
 * queries and changes the state of contracts and their goods and file rows, and it can also export
 * lists to Excel and start e-signing. Most endpoints stamp the request's tenant code on the domain
 * and forward it to SpScontractService or SpScontractBaseService. Contracts with contractPmode "3"
 * take a stricter path: createLrAgreementCheck first parses and validates the JSON goods and file
 * lists, then handleSpScontractGoodsDomain fills each goods row from its SKU, so that order must
 * hold. For one tenant, moving a contract to state 2 creates a sign task whose goods attachment
 * comes from exportExcel; signTaskCallbackEvent verifies the signing service's HMAC before marking
 * the contract.
 */
package cn.com.qj.bff.controller.sp;

import cn.com.qj.bff.common.send.PostParamMap;
import cn.com.qj.bff.common.util.ExportExcelUtlis;
import cn.com.qj.bff.core.auth.UserSession;
import cn.com.qj.bff.core.bean.HtmlJsonReBean;
import cn.com.qj.bff.domain.ct.CtCustrelReDomain;
import cn.com.qj.bff.domain.fm.FmFileDomainBean;
import cn.com.qj.bff.domain.fm.FmFileReDomainBean;
import cn.com.qj.bff.domain.oc.ContractType;
import cn.com.qj.bff.domain.oc.OcContractReDomain;
import cn.com.qj.bff.domain.oc.SkuDomain;
import cn.com.qj.bff.domain.org.OrgUserBean;
import cn.com.qj.bff.domain.rs.RsResourceGoodsReDomain;
import cn.com.qj.bff.domain.rs.RsSkuReDomain;
import cn.com.qj.bff.domain.sp.ContractTypeEnum;
import cn.com.qj.bff.domain.sp.CreateSignTaskWithTemplateDomain;
import cn.com.qj.bff.domain.sp.SignTaskCallBackEventEnum;
import cn.com.qj.bff.domain.sp.SpScontractDomain;
import cn.com.qj.bff.domain.sp.SpScontractExcelExportTemplate;
import cn.com.qj.bff.domain.sp.SpScontractFileDomain;
import cn.com.qj.bff.domain.sp.SpScontractFileReDomain;
import cn.com.qj.bff.domain.sp.SpScontractGoodsDomain;
import cn.com.qj.bff.domain.sp.SpScontractGoodsReDomain;
import cn.com.qj.bff.domain.sp.SpScontractReDomain;
import cn.com.qj.bff.domain.um.UmUserDomainBean;
import cn.com.qj.bff.domain.um.UmUserinfoReDomainBean;
import cn.com.qj.bff.interceptor.service.BaseInterUtil;
import cn.com.qj.bff.service.ct.CtCustrelService;
import cn.com.qj.bff.service.oc.OcContractService;
import cn.com.qj.bff.service.org.OrgCompanyService;
import cn.com.qj.bff.service.rs.RsResourceGoodsService;
import cn.com.qj.bff.service.rs.RsSkuService;
import cn.com.qj.bff.service.sp.SignTaskService;
import cn.com.qj.bff.service.sp.SpScontractBaseService;
import cn.com.qj.bff.service.sp.SpScontractService;
import cn.com.qj.bff.service.um.UserService;
import cn.com.qj.bff.springmvc.SpringmvcController;
import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.crypto.SecureUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yqbsoft.laser.service.esb.core.ApiException;
import com.yqbsoft.laser.service.suppercore.cache.dis.SupDisUtil;
import com.yqbsoft.laser.service.suppercore.file.FileBean;
import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;
import com.yqbsoft.laser.service.tool.codec.Base64;
import com.yqbsoft.laser.service.tool.util.BeanUtils;
import com.yqbsoft.laser.service.tool.util.JsonUtil;
import com.yqbsoft.laser.service.tool.util.ListUtil;
import com.yqbsoft.laser.service.tool.util.MapUtil;
import com.yqbsoft.laser.service.tool.util.RandomUtils;
import com.yqbsoft.laser.service.tool.util.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpHeaders;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 描述: 销售合同<br>
 */
@Controller
@RequestMapping(value = "/web/sp/scontract", name = "销售合同")
public class SpScontractCon extends SpringmvcController {
    /**
     * Prefix that most handlers join to their method name to form log keys, for example
     * sp.scontract.con.saveScontract.
     */
    private static final String CODE = "sp.scontract.con";

    /**
     * Reads contracts and handles single-row CRUD for contract goods and contract files.
     */
    @Autowired
    private SpScontractService spScontractService;
    @Autowired
    private OrgCompanyService orgCompanyService;
    @Autowired
    private CtCustrelService ctCustrelService;
    @Autowired
    private RsResourceGoodsService rsResourceGoodsService;
    @Autowired
    private OcContractService ocContractService;
    @Autowired
    private RsSkuService rsSkuService;
    @Autowired
    private UserService userService;
    /**
     * Sends contract-level saves, updates, state changes and deletes; each returns an
     * HtmlJsonReBean that callers check with isSuccess.
     */
    @Autowired
    private SpScontractBaseService spScontractBaseService;
    /**
     * Creates the template-based sign task in createSignTask.
     */
    @Autowired
    private SignTaskService signTaskService;
    /** 法大大应用的 AppSecret，用于回调验签 */
    @Value("${fasc.app-secret:}")
    private String fascAppSecret;

    /**
     * Context name handed to the SpringmvcController base class.
     */
    @Override
    protected String getContext() {
        return "scontract";
    }

    /**
     * 增加销售合同
     *
     * @param request
     * @param spScontractDomain
     * @return
     */
    @RequestMapping(value = "saveScontract.json", name = "增加销售合同")
    @ResponseBody
    public HtmlJsonReBean saveScontract(HttpServletRequest request, SpScontractDomain spScontractDomain) {
        // A missing bound domain is reported as an error bean with the text "null" instead of an
        // exception.
        if (null == spScontractDomain) {
            logger.error(CODE + ".saveScontract", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        //校验合同类型
        if(StringUtils.isEmpty(spScontractDomain.getContractPmode())){
            logger.error(CODE + ".saveScontract", "ContractEffectivedate is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "请填写合同类型");
        }
        // Channel and tenant come from the request, not from client fields, so anything the client
        // sent for them is overwritten.
        spScontractDomain.setChannelCode(BaseInterUtil.getChannelCode(request));
        // Fresh business code per save: the UUID string from createUUIDString with every hyphen
        // removed.
        spScontractDomain.setScontractNbcode(createUUIDString().replace("-",""));
        String tenantCode = getTenantCode(request);
        spScontractDomain.setTenantCode(tenantCode);

        // Mode "3" contracts are validated with exceptions: createLrAgreementCheck throws
        // ApiException, which leaves this handler instead of becoming an error bean. Those
        // contracts also get contractProperty "4". Every other mode only needs an effective end
        // date.
        if (StringUtils.equals("3", spScontractDomain.getContractPmode())) {
            //校验
            createLrAgreementCheck(spScontractDomain);

            // Must run after createLrAgreementCheck, because it walks the goods list that the
            // check parses from spScontractGoodsDomainListStr and validates.
            handleSpScontractGoodsDomain(spScontractDomain);

            spScontractDomain.setContractProperty("4");
        }else {
            // Only checked for modes other than "3"; mode "3" already required both dates inside
            // createLrAgreementCheck.
            if (spScontractDomain.getContractEffectivedate() == null) {
                logger.error(CODE + ".saveScontract", "ContractEffectivedate is null");
                return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "请填写生效结束时间");
            }
        }

        //查询员工信息
        UmUserinfoReDomainBean userinfoReDomainBean = userService.getUserInfoByUserinfoCode(spScontractDomain.getMemberBcode(), tenantCode);
        // The employee is looked up by memberBcode. When no user info comes back, the employee
        // fields keep whatever the client sent.
        if(userinfoReDomainBean != null){
            spScontractDomain.setEmployeeCode(userinfoReDomainBean.getEmployeeCode());
            spScontractDomain.setEmployeeName(userinfoReDomainBean.getEmployeeName());
        }
        // On success, dataObj carries the new contract code, and the follow-up state change below
        // relies on it.
        HtmlJsonReBean htmlJsonReBean = spScontractBaseService.sendSaveScontract(spScontractDomain);

        if (htmlJsonReBean.isSuccess()) {
            // String.valueOf turns the returned data object into the code passed to the state
            // update.
            String scontractCode = String.valueOf(htmlJsonReBean.getDataObj());
            // A dataStatestr of "1" submits the contract right away by moving it from state 0 to
            // 1. The result of that call is not checked; the save response is what gets returned.
            if (StringUtils.equals("1", spScontractDomain.getDataStatestr())) {
                spScontractBaseService.sendUpdateScontractStateByCode(tenantCode,
                        scontractCode,1, 0, null);
            }
        }
        return htmlJsonReBean;
    }

    /**
     * Validates a mode "3" agreement in a fixed order and throws ApiException, tagged with the
     * offending field name, at the first failure. As a side effect it parses
     * spScontractGoodsDomainListStr into the goods list, and the file JSON into the file list when
     * present. Amounts must be positive, and the deposit date may not be after the effective date,
     * so equal dates pass. The goods total must equal dataBmoney exactly.
     */
    private void createLrAgreementCheck(SpScontractDomain spScontractDomain) throws ApiException {

        if (StringUtils.isBlank(spScontractDomain.getContractType())) {
            throw new ApiException("contractType", "协议类型必填！");
        }
        // The type must be one of ContractTypeEnum's codes; the message lists every allowed code
        // joined with commas.
        if (!(ContractTypeEnum.getAllCodes().contains(spScontractDomain.getContractType()))) {
            String msg = String.format("协议类型<%s>不合法！目前支持的协议类型有：%s", spScontractDomain.getContractType(), String.join(",", ContractTypeEnum.getAllCodes()));
            throw new ApiException("contractType", msg);
        }

        if (StringUtils.isBlank(spScontractDomain.getScontractBcode())) {
            throw new ApiException("scontractBcode", "协议编号必填！");
        }

        if (StringUtils.isBlank(spScontractDomain.getScontractName())) {
            throw new ApiException("scontractName", "协议名称必填！");
        }
        if (ObjectUtil.isNull(spScontractDomain.getDataBmoney())) {
            throw new ApiException("dataBmoney", "协议金额必填！");
        }

        // compareTo <= 0 rejects zero as well as negative amounts.
        if (spScontractDomain.getDataBmoney().compareTo(BigDecimal.ZERO) <= 0) {
            throw new ApiException("dataBmoney", "协议金额必须大于0！");
        }

        if (ObjectUtil.isNull(spScontractDomain.getContractDepositdate())) {
            throw new ApiException("contractDepositdate", "协议生效时间必填！");
        }
        if (ObjectUtil.isNull(spScontractDomain.getContractEffectivedate())) {
            throw new ApiException("contractEffectivedate", "协议结束时间必填！");
        }
        // This check and the next express the same rule from each side, so a violating pair always
        // fails here first with the contractDepositdate field.
        if (spScontractDomain.getContractDepositdate().compareTo(spScontractDomain.getContractEffectivedate()) > 0) {
            throw new ApiException("contractDepositdate", "协议生效时间不能晚于协议结束时间！");
        }
        if (spScontractDomain.getContractEffectivedate().compareTo(spScontractDomain.getContractDepositdate()) < 0) {
            throw new ApiException("contractEffectivedate", "协议结束时间不能早于协议生效时间！");
        }
        if (StringUtils.isBlank(spScontractDomain.getMemberBcode())) {
            throw new ApiException("memberBcode", "服务商必填！");
        }
        if (StringUtils.isBlank(spScontractDomain.getMemberBname())) {
            throw new ApiException("memberBname", "服务商必填！");
        }
        if (StringUtils.isBlank(spScontractDomain.getMemberGcode())) {
            throw new ApiException("memberGcode", "协议方必填！");
        }
        if (StringUtils.isBlank(spScontractDomain.getMemberGname())) {
            throw new ApiException("memberGname", "协议方必填！");
        }

        if (StringUtils.isBlank(spScontractDomain.getSpScontractGoodsDomainListStr())) {
            throw new ApiException("spScontractGoodsDomainListStr", "请添加协议商品！");
        }
        // Replaces any bound goods list with the one parsed from the JSON string; every later
        // check reads this parsed list.
        spScontractDomain.setSpScontractGoodsDomainList(JsonUtil.buildNormalBinder().getJsonToList(spScontractDomain.getSpScontractGoodsDomainListStr(), SpScontractGoodsDomain.class));

        // Throwing inside forEach stops at the first row without a skuCode and propagates out of
        // the method.
        spScontractDomain.getSpScontractGoodsDomainList().forEach((spScontractGoodsDomain) -> {
            if (StringUtils.isBlank(spScontractGoodsDomain.getSkuCode())) {
                throw new ApiException("spScontractGoodsDomainList", "协议商品 skuCode 必填！");
            }
        });

        // Collects every offending skuCode so one message names them all. For example, row A with
        // goodsNum 0 and row B with no goodsNum give "协议商品<A,B>数量必填…".
        List<String> skuCodeListGoodsNum = spScontractDomain.getSpScontractGoodsDomainList().stream().filter(item -> ObjectUtil.isNull(item.getGoodsNum()) || item.getGoodsNum().compareTo(BigDecimal.ZERO) <= 0).map(SpScontractGoodsDomain::getSkuCode).collect(Collectors.toList());
        if (CollectionUtil.isNotEmpty(skuCodeListGoodsNum)) {
            throw new ApiException("spScontractGoodsDomainList", String.format("协议商品<%s>数量必填，且必须大于0！", String.join(",", skuCodeListGoodsNum)));
        }
        // Same collection rule for the contract unit price: it must be present and greater than
        // zero.
        List<String> skuCodeListGoodsPrice = spScontractDomain.getSpScontractGoodsDomainList().stream().filter(item -> ObjectUtil.isNull(item.getContractGoodsPrice()) || item.getContractGoodsPrice().compareTo(BigDecimal.ZERO) <= 0).map(SpScontractGoodsDomain::getSkuCode).collect(Collectors.toList());
        if (CollectionUtil.isNotEmpty(skuCodeListGoodsPrice)) {
            throw new ApiException("spScontractGoodsDomainList", String.format("协议商品<%s>合同单价必填，且必须大于0！", String.join(",", skuCodeListGoodsPrice)));
        }
        // Total is the sum of goodsNum × contractGoodsPrice. For example, 2 × 10.00 + 3 × 5.50 =
        // 36.50. BigDecimal.compareTo ignores scale, so a dataBmoney of 36.5 matches; 36.51 is
        // rejected.
        BigDecimal contractAmount = spScontractDomain.getSpScontractGoodsDomainList().stream().map(item -> item.getGoodsNum().multiply(item.getContractGoodsPrice())).reduce(BigDecimal.ZERO, BigDecimal::add);
        if (contractAmount.compareTo(spScontractDomain.getDataBmoney()) != 0) {
            throw new ApiException("spScontractGoodsDomainList", String.format("协议金额<%s>与协议商品数量*合同单价<%s>不一致！", spScontractDomain.getDataBmoney(), contractAmount));
        }
        // Files are optional. When the JSON string is present, each parsed file needs a suffix,
        // type, name and URL, and the first blank one throws.
        if (StringUtils.isNotBlank(spScontractDomain.getSpScontractFileDomainListStr())) {
            spScontractDomain.setSpScontractFileDomainList(JsonUtil.buildNormalBinder().getJsonToList(spScontractDomain.getSpScontractFileDomainListStr(), SpScontractFileDomain.class));
            for (SpScontractFileDomain spScontractFileDomain : spScontractDomain.getSpScontractFileDomainList()) {
                if (StringUtils.isBlank(spScontractFileDomain.getScontractFileSname())) {
                    throw new ApiException("scontractFileSname", "协议文件后缀名必填！");
                }
                if (StringUtils.isBlank(spScontractFileDomain.getScontractFileType())) {
                    throw new ApiException("scontractFileType", "协议文件类型必填！");
                }
                if (StringUtils.isBlank(spScontractFileDomain.getScontractFileName())) {
                    throw new ApiException("scontractFileName", "协议文件名必填！");
                }
                if (StringUtils.isBlank(spScontractFileDomain.getScontractFileUrl())) {
                    throw new ApiException("scontractFileUrl", "协议文件url必填！");
                }
            }
        }
    }

    /**
     * Enriches each goods row from its SKU, looked up by skuCode and tenant. The SKU must exist
     * and have dataOpbillstate 1, otherwise ApiException is thrown. All SKU properties are copied
     * onto the row, which would replace the client's quantity and price, so both are saved before
     * the copy and put back after it.
     */
    private void handleSpScontractGoodsDomain(SpScontractDomain spScontractDomain) throws ApiException {

        spScontractDomain.getSpScontractGoodsDomainList().forEach((spScontractGoodsDomain) -> {

            String skuCode = spScontractGoodsDomain.getSkuCode();
            Map<String, Object> map = new HashMap<>();
            map.put("skuCode",skuCode);
            map.put("tenantCode",spScontractDomain.getTenantCode());
            RsSkuReDomain rsSkuReDomain = rsSkuService.getSkuByCode(map);
            if (ObjectUtil.isNull(rsSkuReDomain)) {
                throw new ApiException("skuCode", "商品不存在！skuCode："+skuCode);
            }
            // ObjectUtil.notEqual also treats a missing state as not equal to 1, so that SKU is
            // rejected as well.
            if (ObjectUtil.notEqual(1, rsSkuReDomain.getDataOpbillstate())) {
                throw new ApiException("skuCode", "商品未上架！skuCode："+skuCode);
            }
            BigDecimal goodsNum = spScontractGoodsDomain.getGoodsNum();
            BigDecimal contractGoodsPrice = spScontractGoodsDomain.getContractGoodsPrice();
            // Copies matching properties from the SKU onto the goods row; fields such as goodsNum
            // share names, which is why the two saved values are restored below.
            BeanUtil.copyProperties(rsSkuReDomain, spScontractGoodsDomain);

            // Goods added through this path always get type 0 and gtype "0".
            spScontractGoodsDomain.setScontractGoodsType(0);
            spScontractGoodsDomain.setContractGoodsGtype("0");

            spScontractGoodsDomain.setGoodsNum(goodsNum);
            spScontractGoodsDomain.setContractGoodsPrice(contractGoodsPrice);
        });

    }

    /**
     * 查询销售合同分页列表，exportFlag 为 true 时导出 excel
     *
     * @param request
     */
    @RequestMapping(value = "queryScontractPage.json", name = "查询销售合同分页列表")
    @ResponseBody
    public SupQueryResult<SpScontractReDomain> queryScontractPage(HttpServletRequest request) {
        // Query map built from request parameters by the base class. order and fuzzy are added to
        // it, along with optional fileName and exportFlag.
        Map<String, Object> param = assemMapParam(request);
        String fileName = "scontractlist";
        boolean exportFlag = false;
        if (null != param) {
            param.put("order", true);
            param.put("fuzzy", true);
            if (ObjectUtil.isNotNull(param.get("fileName"))) {
                fileName = param.get("fileName").toString();
            }
            if (ObjectUtil.isNotNull(param.get("exportFlag"))) {
                // Boolean.parseBoolean turns on export only for the text "true", in any case;
                // every other value lists normally.
                exportFlag = Boolean.parseBoolean(param.get("exportFlag").toString());
            }

        }
        // Runs for both the list and the export branch, so the store filters it adds also limit
        // what gets exported.
        setUserMap(request, param);
        // The export branch writes and stores an xls file and returns no list body. The
        // FmFileReDomainBean that exportExcel returns is discarded, and export errors are only
        // logged.
        if (exportFlag) {
            UserSession userSession = getUserSession(request);
            String userCode = null == userSession ? "" : userSession.getUserCode();
            Map<String, Object> infoMap = new HashMap<>();
            infoMap.put("headMap", SpScontractExcelExportTemplate.convertScontractPage());
            infoMap.put("userCode", userCode);
            infoMap.put("fileName", fileName);
            try {
                exportExcel(param, infoMap, "sp.scontract.queryScontractPage", "sp");
            } catch (Exception e) {
                logger.error(CODE + ".queryScontractPage.exportExcel", "导出异常！", e);

            }
            return null;
        } else {
            // List branch: rows without an employeeCode are filled from the user info of their
            // memberBcode, one lookup per such row.
            SupQueryResult<SpScontractReDomain> scontractReDomainSupQueryResult = spScontractService.queryScontractPage(param);
            scontractReDomainSupQueryResult.getList().forEach((spScontractReDomain)->{
                if(null == spScontractReDomain.getEmployeeCode()){
                    //查询员工信息
                    UmUserinfoReDomainBean userinfoReDomainBean = userService.getUserInfoByUserinfoCode(spScontractReDomain.getMemberBcode(),spScontractReDomain.getTenantCode());
                    if(userinfoReDomainBean != null){
                        spScontractReDomain.setEmployeeCode(userinfoReDomainBean.getEmployeeCode());
                        spScontractReDomain.setEmployeeName(userinfoReDomainBean.getEmployeeName());
                    }
                }

            });
            return scontractReDomainSupQueryResult;
        }
    }

    /**
     * Builds an xls workbook and stores it through saveExcel. The header row comes from the
     * showName of each headMap entry. Data comes from calling apiRouter page by page, starting at
     * paramMap's page (default 1), until a page yields no rows. Each cell takes the value found
     * under the entry's dataName. paramMap is changed in place with page, rows, startRow and
     * endRow. Any failure returns null.
     */
    private FmFileReDomainBean exportExcel(Map<String, Object> paramMap, Map<String, Object> infoMap, String apiRouter, String dataType) {
        if (MapUtil.isEmpty(paramMap) || MapUtil.isEmpty(infoMap) || StringUtils.isBlank(apiRouter)) {
            logger.error("SpScontractCon.exportExcel", "param is null");
            return null;
        }
        // Tenant code for the stored file; a blank value later makes saveExcel return null.
        String tenantCode = MapUtils.getString(paramMap, "tenantCode");
        if (null == infoMap.get("userCode")) {
            logger.error("SpScontractCon.exportExcel", "userCode is null");
            return null;
        }
        String userCode = (String) infoMap.get("userCode");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        long timeMillis = System.currentTimeMillis();
        // The sheet and file name get a yyyyMMdd prefix of the current date, so "scontractlist"
        // becomes "<yyyyMMdd>-scontractlist".
        String formatData = sdf.format(timeMillis);
        String fileName = (null == infoMap.get("fileName") ? "" : (String) infoMap.get("fileName"));
        fileName = formatData + "-" + fileName;
        logger.debug("=====SpScontractCon.fileName=====", fileName);
        // excel表头
        List<String> excelHeader = new ArrayList<String>();
        Object headMap = infoMap.get("headMap");
        // headMap goes through a JSON round trip to become a list of maps. Its order fixes the
        // column order, and each entry needs showName and dataName.
        List<Map<String, Object>> headMapList = JsonUtil.buildNormalBinder().getJsonToListByMap(JsonUtil.buildNormalBinder().toJson(headMap), Object.class);
        for (Map<String, Object> map : headMapList) {
            String showName = map.get("showName").toString();
            excelHeader.add(showName);
        }
        // excel表头
        String[] headers = excelHeader.toArray(new String[excelHeader.size()]);
        HSSFWorkbook workbook = new HSSFWorkbook();
        HSSFSheet sheet = workbook.createSheet(fileName);
        // 创建第一行表头
        HSSFRow row = sheet.createRow(0);
        // Each header cell gets its own new style and font: bold and 10 points.
        for (short i = 0; i < headers.length; i++) {
            HSSFCell cell = row.createCell(i);
            HSSFRichTextString text = new HSSFRichTextString(headers[i]);
            cell.setCellValue(text);
            HSSFCellStyle headerStyle = workbook.createCellStyle();
            HSSFFont font = workbook.createFont();
            font.setFontName("仿宋_GB2312");
            font.setFontHeightInPoints((short) 10);// 设置字体大小
            font.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
            headerStyle.setFont(font);// 选择需要用到的字体格式
            cell.setCellStyle(headerStyle);
        }
        // Count of data rows already written, passed to ExportExcelUtlis.exportExcel with each
        // page and increased by that page's size.
        int index = 0;
        int page = (null == paramMap.get("page")) ? 1 : Integer.valueOf(paramMap.get("page").toString());
        logger.debug("====SpScontractCon.paramMap=======", paramMap);
        // 逐页查询并写入，直到查不到数据
        while (true) {
            logger.debug("====SpScontractCon。time=====.t1", System.currentTimeMillis());
            paramMap.put("page", page);
            // makePage turns the page just set into startRow and endRow for the remote query.
            makePage(paramMap);
            PostParamMap<String, Object> pmap = new PostParamMap<String, Object>(apiRouter);
            pmap.putParamToJson("map", paramMap);
            String json = htmlIBaseService.sendMesReJson(pmap);
            List<Map<String, Object>> fromDataList = makeExcelData(json, dataType);
            if (ListUtil.isEmpty(fromDataList)) {
                logger.error("SpScontractCon.exportExcel.fromDataList", pmap.toString() + "=" + json);
                break;
            }
            logger.error("SpScontractCon.exportExcel.fromDataList.num", pmap.toString() + "=" + json);
            List<Object[]> dataList = new ArrayList<Object[]>();
            ArrayList<String> data = null;
            // Each record becomes one row of strings in header order. Absent values and the
            // literal text "null" become empty cells.
            for (Map<String, Object> map : fromDataList) {
                data = new ArrayList<>();
                String beanName = "";
                String value = "";
                for (Map<String, Object> map1 : headMapList) {
                    beanName = map1.get("dataName").toString();
                    value = "";
                    if (StringUtils.isNotBlank(beanName)) {

                        value = (null == map.get(beanName) ? "" : String.valueOf(map.get(beanName)));
                        if ("null".equals(value)) {
                            value = "";
                        }

                    }

                    data.add(value);
                }
                Object[] array = data.toArray(new String[data.size()]);
                dataList.add(array);
            }
            try {
                // One failed page abandons the whole export and returns null; nothing is written
                // to disk.
                ExportExcelUtlis.exportExcel(sheet, row, headers, dataList, "yyyy-MM-dd HH:mm:ss", index);
            } catch (Exception e) {
                logger.error("SpScontractCon.exportExcel", e);
                return null;
            }
            index += dataList.size();
            page++;
            logger.debug("====SpScontractCon.exportExcel time=====.t2", System.currentTimeMillis());
        }

        String fileType = "xls";
        // A random UUID in the temp name keeps concurrent exports with the same file name apart.
        String tempPath = "/tmp/" + fileName + "-" + createUUIDString() + "." + fileType;
        if (StringUtils.isBlank(tempPath)) {
            logger.error("SpScontractCon.exportExcel.tempPath", tempPath);
            return null;
        }
        logger.debug(CODE + "SpScontractCon.exportExcel.tempPath", tempPath);
        {
            OutputStream outputStream = null;
            try {
                // The finally block closes the stream on both paths, and errors from close are
                // ignored.
                outputStream = new FileOutputStream(tempPath);
                workbook.write(outputStream);
                outputStream.flush();
            } catch (IOException e) {
                logger.error("SpScontractCon.exportExcel.close", e);
                return null;
            } finally {
                if (null != outputStream) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {

                    }
                }
            }
        }
        byte[] bytes = null;
        try {
            bytes = ExportExcelUtlis.InputStreamByteArray(tempPath);
            // 临时文件名各不相同，读出后删除
            new File(tempPath).delete();
        } catch (Exception e) {
            logger.error("SpScontractCon.exportExcel.InputStreamByteArray", e);
            return null;
        }
        // The workbook bytes are stored under the dated file name and owned by userCode.
        return saveExcel(bytes, fileName, userCode, fileType, tenantCode);
    }

    /**
     * 保存excel
     *
     * @param bytes
     * @param fileName
     * @param userCode
     * @param fileType
     * @param tenantCode
     * @return
     */
    private FmFileReDomainBean saveExcel(byte[] bytes, String fileName, String userCode, String fileType, String tenantCode) {
        // Empty bytes, a blank file name or a blank tenant code skip storing and return null.
        if (null == bytes || bytes.length <= 0 || StringUtils.isBlank(fileName) || StringUtils.isBlank(tenantCode)) {
            logger.error("SpScontractCon.saveExcel", bytes.length + "-" + fileName + "-" + userCode + "--" + fileType + "-" + tenantCode);
            return null;
        }
        // Stored with file type "0" and ctype "xls" under sort FILE_11 (see the call below).
        FmFileReDomainBean fmFileReDomainBean = new FmFileReDomainBean();
        fmFileReDomainBean.setFileName(fileName);
        // 文件所有者
        fmFileReDomainBean.setFileOwner(userCode);
        // 文件类型
        fmFileReDomainBean.setFileType("0");
        fmFileReDomainBean.setFileCtype("xls");
        FileBean fileBean = new FileBean();
        // The bytes are Base64-encoded before they go into the FileBean for the remote save.
        fileBean.setBytes(Base64.encodeBase64(bytes));
        fileBean.setFileType(fileType);
        fileBean.setOriginalFilename(fileName);
        return saveFile(fileBean, tenantCode, "FILE_11", fmFileReDomainBean);
    }

    /**
     * 保存文件
     *
     */
    private FmFileReDomainBean saveFile(FileBean fileBean, String tenantCode, String fileSort, FmFileDomainBean fmFileDomainBean) {
        // Posts the file to fm.file.saveFile under root path "<tenantCode>/", using sort FILE_02
        // when none is given. It then turns the stored relative URL into a full one while keeping
        // the relative form in rootPath. Exceptions are logged, and whatever bean was obtained,
        // possibly null, is returned.
        if (null == fmFileDomainBean || null == fileBean) {
            return null;
        }
        FmFileReDomainBean fmFileReDomainBean = null;
        try {
            PostParamMap<String, Object> pmapReq = new PostParamMap<>("fm.file.saveFile");
            // 文件类型
            fmFileDomainBean.setFileType("0");
            fmFileDomainBean.setFileSort(StringUtils.isBlank(fileSort) ? "FILE_02" : fileSort);
            fmFileDomainBean.setTenantCode(tenantCode);
            fmFileDomainBean.setRootPath(tenantCode + "/");
            List<FileBean> fileBeanList = new ArrayList<>();
            fileBeanList.add(fileBean);
            pmapReq.putParamToJson("fmFileDomainBean", fmFileDomainBean);
            pmapReq.putParamToJson("fileBeanList", fileBeanList);
            String key = "filePath";
            String settingType = "0";
            logger.debug(CODE + ".saveFileSaveExcel", "====================pmap" + JsonUtil.buildNormalBinder().toJson(pmapReq));
            fmFileReDomainBean = (FmFileReDomainBean) htmlIBaseService.senReObject(pmapReq, FmFileReDomainBean.class);
            // The URL prefix is looked up in three steps: the tenant's "<tenant>-0-filePath"
            // setting, then the "00000000-0-filePath" setting, then the literal "/paas/shop".
            String httpPath = SupDisUtil.getMap("DdFalgSetting-key", tenantCode + "-" + settingType + "-" + key);
            if (StringUtils.isBlank(httpPath)) {
                httpPath = SupDisUtil.getMap("DdFalgSetting-key", "00000000-" + settingType + "-" + key);
            }
            if (StringUtils.isBlank(httpPath)) {
                httpPath = "/paas/shop";
            }
            if(null == fmFileReDomainBean){
                logger.error(CODE + ".saveFileSaveExcelStr", "pmap" +  JsonUtil.buildNonDefaultBinder().toJson(pmapReq));
                return fmFileReDomainBean;
            }
            String fileUrl = fmFileReDomainBean.getFileUrl();
            // URLs not starting with "http" get the prefix. With a "/" separator, "a/b.xls"
            // becomes "/paas/shop/a/b.xls". "/a/b.xls" also becomes "/paas/shop/a/b.xls", because
            // a leading slash or backslash drops the separator.
            if (StringUtils.isNotBlank(fileUrl) && !fileUrl.trim().substring(0, 4).equals("http")) {
                String separator = System.getProperties().getProperty("file.separator");
                if (fileUrl.startsWith("/") || fileUrl.startsWith("\\")) {
                    separator = "";
                }
                fmFileReDomainBean.setFileUrl(httpPath + separator + fileUrl);
            }
            // rootPath keeps the unprefixed URL the file service returned; createSignTask sends it
            // as the attachment's relative path.
            fmFileReDomainBean.setRootPath(fileUrl);
        } catch (Exception e) {
            logger.error(CODE + ".saveFile", e);
        }
        return fmFileReDomainBean;
    }

    /**
     * 根据 page、rows 计算分页起止行
     *
     * @param map
     */
    private void makePage(Map<String, Object> map) {
        // Converts page and rows into startRow = rows × (page − 1) and endRow = rows × page. For
        // example, page 3 with 20 rows gives 40 and 60. A missing page counts as 1, and missing,
        // blank or "0" rows become 10. Both values are written back as ints. Non-numeric text
        // makes Long.valueOf throw.
        String ui_page = "page";
        String ui_rows = "rows";

        String dao_startRow = "startRow";
        String dao_endRow = "endRow";
        if (null == map || map.isEmpty()) {
            return;
        }
        String page = (null == map.get(ui_page)) ? "1" : map.get(ui_page).toString();
        if (null == page) {
            return;
        }
        if (StringUtils.isBlank(page)) {
            page = "1";
        }

        String rows = (null == map.get(ui_rows)) ? "0" : map.get(ui_rows).toString();
        if (StringUtils.isBlank(rows) || "0".equals(rows)) {
            rows = "10";
        }

        map.put(dao_startRow, Long.valueOf(rows).intValue() * (Long.valueOf(page).intValue() - 1));
        map.put(dao_endRow, Long.valueOf(rows).intValue() * Long.valueOf(page).intValue());

        map.put(ui_rows, Long.valueOf(rows).intValue());
        map.put(ui_page, Long.valueOf(page).intValue());
    }
    /**
     * 导出excel验数据拼装
     *
     * @param json
     * @param dataType
     * @return
     */
    private List<Map<String, Object>> makeExcelData(String json, String dataType) {
        // Parses one page response. A null result or empty list returns null, which is the signal
        // that ends exportExcel's loop.
        SupQueryResult supQueryResult = JsonUtil.buildNormalBinder().getJsonToObject(json, SupQueryResult.class);
        if (null == supQueryResult || ListUtil.isEmpty(supQueryResult.getList())) {
            logger.error(CODE + ".makeExcelData.supQueryResult", " is null" + json);
            return null;
        }
        List<Map<String, Object>> mapList = new ArrayList<>();
        // "sp" rows are contracts turned into maps, with dataState replaced by its label; "spg"
        // rows are contract goods maps used as they are.
        if (StringUtils.equals(dataType, "sp")) {
            List<SpScontractReDomain> contractReDomainList = JsonUtil.buildNormalBinder()
                    .getJsonToList(JsonUtil.buildNormalBinder().toJson(supQueryResult.getList()), SpScontractReDomain.class);
            if (ListUtil.isEmpty(contractReDomainList)) {
                logger.error(CODE + ".makeExcelData.contractReDomainList", " is null" + json);
                return null;
            }

            for (SpScontractReDomain sp : contractReDomainList) {
                Map<String, Object> objectToMap = JsonUtil.buildNonDefaultBinder()
                        .getJsonToMap(JsonUtil.buildNonDefaultBinder().toJson(sp), String.class, Object.class);
                Map<String, Object> stringObjectMap = convertSpScontractExportData(objectToMap);
                mapList.add(stringObjectMap);
            }
        }
        if (StringUtils.equals(dataType, "spg")) {
            List<SpScontractGoodsReDomain> contractGoodsReDomainList =JsonUtil.buildNormalBinder()
                    .getJsonToList(JsonUtil.buildNormalBinder().toJson(supQueryResult.getList()), SpScontractGoodsReDomain.class);
            if (ListUtil.isEmpty(contractGoodsReDomainList)) {
                logger.error(CODE + ".makeExcelData.contractReDomainList", " is null" + json);
                return null;
            }
            for (SpScontractGoodsReDomain spg : contractGoodsReDomainList) {
                Map<String, Object> objectToMap = JsonUtil.buildNonDefaultBinder()
                        .getJsonToMap(JsonUtil.buildNonDefaultBinder().toJson(spg), String.class, Object.class);
                mapList.add(objectToMap);
            }
        }
        return mapList;
    }

    /**
     * Replaces the numeric dataState with its Chinese label, for example 2 → 待签署 and −1 → 已取消.
     * Other values become "未知状态:<n>". The key must be present, or map.get(...).toString() fails.
     */
    private Map<String, Object> convertSpScontractExportData(Map<String, Object> map) {
        //dataState
        Integer dataState =  Integer.valueOf(map.get("dataState").toString());

        switch (dataState) {
            case 0:
                map.put("dataState", "待提交");
                break;
            case 1:
                map.put("dataState", "待审核");
                break;
            case 2:
                map.put("dataState", "待签署");
                break;
            case 3:
                map.put("dataState", "审核拒绝");
                break;
            case 4:
                map.put("dataState", "已签署");
                break;
            case -1:
                map.put("dataState", "已取消");
                break;
            default:
                map.put("dataState", "未知状态:" + dataState);
                break;
        }

        return map;
    }

    /**
     * 获取销售合同信息
     *
     * @param scontractId
     */
    @RequestMapping(value = "getScontract.json", name = "获取销售合同信息")
    @ResponseBody
    public SpScontractReDomain getScontract(Integer scontractId) {
        // A missing id returns null instead of an error bean.
        if (StringUtils.isBlank(scontractId)) {
            logger.error(CODE + ".getScontract", "param is null");
            return null;
        }
        return spScontractService.getScontract(scontractId);
    }

    /**
     * 迷你协议状态修改
     *
     * @param request
     * @param scontractId
     * @param dataState
     * @param oldDataState
     * @return
     */
    @RequestMapping(value = "updateScontractState.json", name = "更新销售合同状态")
    @ResponseBody
    public HtmlJsonReBean updateScontractState(HttpServletRequest request, String scontractId, Integer dataState, Integer oldDataState, String signFlag
    ,String signTemplateId) {
        // A blank id gives an error bean. The id must be numeric, because Integer.valueOf parses
        // it below.
        if (StringUtils.isBlank(scontractId)) {
            logger.error(CODE + ".updateScontractState", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }


        boolean isSign = false;
        if (StringUtils.isNotBlank(signFlag)) {
            isSign = Boolean.parseBoolean(signFlag);
        }

        String tenantCode = getTenantCode(request);
        // Only a move to state 2 for this one tenant code creates a sign task first. A blank
        // signTemplateId falls back to the fixed template id.
        if (ObjectUtil.equal(2,dataState) && StringUtils.equals(tenantCode,"1053245264466858008")) {
            if(StringUtils.isBlank(signTemplateId)){
                signTemplateId = "1765796573124194330";
            }
            SpScontractReDomain contract = spScontractService.getScontract(Integer.valueOf(scontractId));
            if (ObjectUtil.isNull(contract)) {
                return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "scontractId无效！");
            }
            UserSession userSession = getUserSession(request);
            String userCode = null == userSession ? "" : userSession.getUserCode();
            // The sign task uses the session user as owner of the exported goods attachment.
            HtmlJsonReBean signTask = createSignTask(tenantCode, userCode, signTemplateId, contract);

            if (ObjectUtil.isNull(signTask)) {
                return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "创建签署任务异常！");
            }
            if (!signTask.isSuccess()) {
                return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, signTask.getMsg());
            }
            // On success dataObj holds the sign task id, which is stored in scontractNcode with
            // the template id in scontractScode. dataStatestr becomes "0" until
            // signTaskCallbackEvent sets "1".
            String signTaskId = (String) signTask.getDataObj();
            contract.setScontractNcode(signTaskId);
            contract.setScontractScode(signTemplateId);
            contract.setDataStatestr("0");
            // The update result is not checked; the state change below runs regardless.
            spScontractBaseService.sendUpdateScontract(contract);
        }

        // Runs for every tenant; the store side compares against oldDataState for the transition.
        return spScontractBaseService.sendUpdateScontractState(Integer.valueOf(scontractId), dataState, oldDataState, null);
    }

    /**
     * Builds the template sign request. transReferenceId is the contract id, which the callback
     * uses to find the contract. The two actors are the agreement party (initiator, from the
     * memberG fields) and the service provider (from the memberB fields). The contract's goods are
     * exported through exportExcel with type "spg" and attached by rootPath. Ten template fields
     * are filled, and the request is sent to signTaskService.
     */
    private HtmlJsonReBean createSignTask(String tenantCode, String userCode, String signTemplateId, SpScontractReDomain contract) {
        CreateSignTaskWithTemplateDomain request = new CreateSignTaskWithTemplateDomain();
        request.setTenantCode(tenantCode);
        request.setSignTaskSubject(contract.getScontractName());
        request.setSignTemplateId(signTemplateId);
        // 业务系统关联的合同ID，签署回调时据此查找合同
        request.setTransReferenceId(String.valueOf(contract.getScontractId()));

        CreateSignTaskWithTemplateDomain.Actor a1 = new CreateSignTaskWithTemplateDomain.Actor();
        // 甲方 actorId,乙方 actorId 由业务方指定或从前一个接口返回的签署配置里获取
        a1.setActorId("协议方");
        a1.setActorName(contract.getMemberGname());
        a1.setInitiator("1");
        // 业务系统对用户的唯一编号,比如可以是一个自增 id
        a1.setUserCode(contract.getMemberGcode());

        CreateSignTaskWithTemplateDomain.Actor a2 = new CreateSignTaskWithTemplateDomain.Actor();
        a2.setActorId("服务商");
        a2.setActorName(contract.getMemberBname());
        a2.setUserCode(contract.getMemberBcode());

        request.setActors(Arrays.asList(a1, a2));

        Map<String, Object> infoMap = new HashMap<>();
        infoMap.put("headMap", SpScontractExcelExportTemplate.convertScontractGoodsPage());
        infoMap.put("userCode", userCode);
        infoMap.put("fileName", "附件");
        // Export failures are logged and only drop the attachment; the sign task is still created
        // without it.
        try {
            Map<String, Object> param = new HashMap<>();
            param.put("order", true);
            param.put("fuzzy", true);
            // The goods query is narrowed to this contract's code and tenant, and paging starts at
            // page 1.
            param.put("scontractCode", contract.getScontractCode());
            param.put("tenantCode", tenantCode);
            FmFileReDomainBean ff = exportExcel(param, infoMap, "sp.scontract.queryScontractGoodsPage", "spg");
            if (ObjectUtil.isNotNull(ff)) {
                CreateSignTaskWithTemplateDomain.Attach attach1 = new CreateSignTaskWithTemplateDomain.Attach();
                // 附件名称 启用文件预览时请带上后缀名
                attach1.setAttachName("附件.xls");
                // 附件的相对路径
                attach1.setAttachPath(ff.getRootPath());
                request.setAttaches(Collections.singletonList(attach1));
            }

        } catch (Exception e) {
            logger.error(CODE + ".queryScontractPage.exportExcel", "导出异常！", e);
        }

        CreateSignTaskWithTemplateDomain.DocFieldValueInfo docFieldValueInfo1 = new CreateSignTaskWithTemplateDomain.DocFieldValueInfo();
        docFieldValueInfo1.setFieldName("协议类型");
        // The type code is shown as its ContractTypeEnum description.
        docFieldValueInfo1.setFieldValue(ContractTypeEnum.getDescByCode(contract.getContractType()));

        CreateSignTaskWithTemplateDomain.DocFieldValueInfo docFieldValueInfo2 = new CreateSignTaskWithTemplateDomain.DocFieldValueInfo();
        docFieldValueInfo2.setFieldName("协议编号");
        docFieldValueInfo2.setFieldValue(contract.getScontractCode());

        CreateSignTaskWithTemplateDomain.DocFieldValueInfo docFieldValueInfo3 = new CreateSignTaskWithTemplateDomain.DocFieldValueInfo();
        docFieldValueInfo3.setFieldName("协议名称");
        docFieldValueInfo3.setFieldValue(contract.getScontractName());

        CreateSignTaskWithTemplateDomain.DocFieldValueInfo docFieldValueInfo4 = new CreateSignTaskWithTemplateDomain.DocFieldValueInfo();
        docFieldValueInfo4.setFieldName("协议方");
        docFieldValueInfo4.setFieldValue(contract.getMemberGname());


        CreateSignTaskWithTemplateDomain.DocFieldValueInfo docFieldValueInfo5 = new CreateSignTaskWithTemplateDomain.DocFieldValueInfo();
        docFieldValueInfo5.setFieldName("服务商");
        docFieldValueInfo5.setFieldValue(contract.getMemberBname());

        CreateSignTaskWithTemplateDomain.DocFieldValueInfo docFieldValueInfo6 = new CreateSignTaskWithTemplateDomain.DocFieldValueInfo();
        docFieldValueInfo6.setFieldName("协议金额");
        docFieldValueInfo6.setFieldValue(String.valueOf(contract.getDataBmoney()));

        // Dates render as yyyy年MM月dd日, for example 2 → 02 for the day field.
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy年MM月dd日", Locale.CHINESE);
        // 格式化日期
        CreateSignTaskWithTemplateDomain.DocFieldValueInfo docFieldValueInfo7 = new CreateSignTaskWithTemplateDomain.DocFieldValueInfo();
        docFieldValueInfo7.setFieldName("协议生效时间");
        // 转 LocalDate 格式化
        if (null != contract.getContractDepositdate()) {
            // The Date is turned into a LocalDate in the JVM's default zone, so the printed day
            // depends on the server zone. A null date leaves the field value unset.
            LocalDate contractDepositdate = contract.getContractDepositdate().toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
            docFieldValueInfo7.setFieldValue(contractDepositdate.format(formatter));
        }



        CreateSignTaskWithTemplateDomain.DocFieldValueInfo docFieldValueInfo8 = new CreateSignTaskWithTemplateDomain.DocFieldValueInfo();
        docFieldValueInfo8.setFieldName("协议结束时间");
        if (null != contract.getContractEffectivedate()) {
            LocalDate contractEffectivedate = contract.getContractEffectivedate().toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
            docFieldValueInfo8.setFieldValue(contractEffectivedate.format(formatter));
        }

        CreateSignTaskWithTemplateDomain.DocFieldValueInfo docFieldValueInfo9 = new CreateSignTaskWithTemplateDomain.DocFieldValueInfo();
        docFieldValueInfo9.setFieldName("附件数量");
        // The attachment count is "1" only when the export above produced a stored file.
        docFieldValueInfo9.setFieldValue(null == request.getAttaches() ? "0" : "1");

        CreateSignTaskWithTemplateDomain.DocFieldValueInfo docFieldValueInfo10 = new CreateSignTaskWithTemplateDomain.DocFieldValueInfo();
        docFieldValueInfo10.setFieldName("协议描述");
        docFieldValueInfo10.setFieldValue(contract.getContractRemark());

        request.setDocFieldValues(Arrays.asList(
            docFieldValueInfo1,
            docFieldValueInfo2,
            docFieldValueInfo3,
            docFieldValueInfo4,
            docFieldValueInfo5,
            docFieldValueInfo6,
            docFieldValueInfo7,
            docFieldValueInfo8,
            docFieldValueInfo9,
            docFieldValueInfo10
        ));

        // 调用创建签署任务
        return signTaskService.createSignTaskWithTemplate(request);
    }

    @RequestMapping(value = "signTaskCallbackEvent.json", name = "签署任务回调")
    @ResponseBody
    public String signTaskCallbackEvent(@RequestHeader HttpHeaders headers, @RequestParam("bizContent") String bizContent){
        // The event name comes from the X-FASC-Event header, and the raw body is logged before
        // verification.
        String event = headers.getFirst("X-FASC-Event");
        logger.info(".callbackEvent:event=" + event + ",bizContent=" + bizContent);
        // A failed signature check answers with {"msg":"验签失败"} and changes nothing.
        if (!isFascSigned(headers, bizContent)) {
            logger.error(CODE + ".callbackEvent", "验签失败");
            JSONObject refused = new JSONObject();
            refused.put("msg", "验签失败");
            return refused.toJSONString();
        }
        // 处理相关事件
        if (StringUtils.isNotBlank(event) && StringUtils.equals(event, SignTaskCallBackEventEnum.SIGN_TASK_FINISHED.getCode())) {
            JSONObject bizJson = JSON.parseObject(bizContent);
            String signTaskStatus = bizJson.getString("signTaskStatus");
            if(StringUtils.equals(signTaskStatus, "task_finished") ){
                //只允许终态消息
                // 业务系统关联的合同ID
                String transReferenceId = bizJson.getString("transReferenceId");
                // transReferenceId is the contract id set in createSignTask; a non-numeric value
                // makes Integer.valueOf throw.
                SpScontractReDomain contract = spScontractService.getScontract(Integer.valueOf(transReferenceId));
                if (ObjectUtil.isNotNull(contract)) {
                    contract.setDataStatestr("1");
                    spScontractBaseService.sendUpdateScontract(contract);
                }
            }
        }
        //默认返回success, 表示处理成功. 建议尽快返回给发送方
        JSONObject result = new JSONObject();
        result.put("msg", "success");
        return result.toJSONString();
    }

    /**
     * 回调验签：X-FASC 头参数与 bizContent 按名排序拼接为 signText，
     * 以 HMAC-SHA256(AppSecret, 时间戳) 为密钥对 sha256Hex(signText) 计算 HMAC-SHA256，须与 X-FASC-Sign 一致
     */
    private boolean isFascSigned(HttpHeaders headers, String bizContent) {
        // A blank fascAppSecret, timestamp or sign returns false; the @Value default is empty, so
        // an unset secret rejects every callback.
        String timestamp = headers.getFirst("X-FASC-Timestamp");
        String sign = headers.getFirst("X-FASC-Sign");
        if (StringUtils.isBlank(fascAppSecret) || StringUtils.isBlank(timestamp) || StringUtils.isBlank(sign)) {
            return false;
        }
        // TreeMap orders keys by String.compareTo. Uppercase sorts before lowercase, giving
        // X-FASC-App-Id, X-FASC-Event, X-FASC-Nonce, X-FASC-Sign-Type, X-FASC-Timestamp,
        // bizContent.
        Map<String, String> signMap = new TreeMap<>();
        for (String name : new String[] {"X-FASC-App-Id", "X-FASC-Sign-Type", "X-FASC-Timestamp", "X-FASC-Nonce", "X-FASC-Event"}) {
            signMap.put(name, headers.getFirst(name));
        }
        signMap.put("bizContent", bizContent);
        // Blank header values are left out of the text, for example
        // "X-FASC-App-Id=a&X-FASC-Event=e&bizContent={...}" when the nonce and sign-type are
        // absent.
        String signText = signMap.entrySet().stream().filter(e -> StringUtils.isNotBlank(e.getValue()))
                .map(e -> e.getKey() + "=" + e.getValue()).collect(Collectors.joining("&"));
        byte[] secret = SecureUtil.hmacSha256(fascAppSecret).digest(timestamp);
        String expected = SecureUtil.hmacSha256(secret).digestHex(SecureUtil.sha256(signText));
        // The hex strings are compared byte for byte with MessageDigest.isEqual, so letter case
        // matters.
        return MessageDigest.isEqual(expected.getBytes(StandardCharsets.UTF_8), sign.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * 更新销售合同
     *
     * @param request
     * @param spScontractDomain
     * @return
     */
    @RequestMapping(value = "updateScontract.json", name = "更新销售合同")
    @ResponseBody
    public HtmlJsonReBean updateScontract(HttpServletRequest request, SpScontractDomain spScontractDomain) {

        // The id, contractPmode and an existing contract are required. Modes other than "3" are
        // forwarded unchanged to sendUpdateScontract. Mode "3" updates only contracts still in
        // state 0: it validates and enriches like the save path, updates the header, then
        // reconciles the goods and file rows against the stored ones.
        if (null == spScontractDomain) {
            logger.error(CODE + ".updateScontract", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }

        Integer scontractId = spScontractDomain.getScontractId();
        if (ObjectUtil.isNull(scontractId)){
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "scontractId 不能为空");
        }

        if(StringUtils.isBlank(spScontractDomain.getContractPmode())){
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "contractPmode 不能为空");
        }
        SpScontractReDomain scontract = spScontractService.getScontract(scontractId);
        if (ObjectUtil.isNull(scontract)){
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "scontractId 无效");
        }
        spScontractDomain.setTenantCode(getTenantCode(request));
        if (StringUtils.equals("3", spScontractDomain.getContractPmode())) {

            // Stored dataState must be 0 (待提交); any other state refuses the update.
            if(ObjectUtil.notEqual(0,scontract.getDataState())){
                return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "仅待提交状态可以更新");
            }

            //校验
            createLrAgreementCheck(spScontractDomain);

            handleSpScontractGoodsDomain(spScontractDomain);

            // The header is updated first; on failure the goods and file rows are left untouched.
            HtmlJsonReBean updateReBean = spScontractBaseService.sendUpdateScontract(spScontractDomain);
            if (!updateReBean.isSuccess()) {
                return updateReBean;
            }

            List<SpScontractGoodsDomain> spScontractGoodsDomainList = spScontractDomain.getSpScontractGoodsDomainList();
            // Ids the client kept. For example, stored goods ids {5, 6} and request rows {6, new}
            // update 6, delete 5 and insert the new row.
            List<Integer> scontractGoodsIdList = spScontractGoodsDomainList.stream().filter(item -> ObjectUtil.isNotNull(item.getScontractGoodsId())).map(SpScontractGoodsDomain::getScontractGoodsId).collect(Collectors.toList());

            // Stored rows still present in the request are updated from the matching request row;
            // stored rows missing from it are deleted.
            scontract.getSpScontractGoodsReDomainList().forEach((spScontractGoodsDomain)->{
                if (scontractGoodsIdList.contains(spScontractGoodsDomain.getScontractGoodsId())) {
                    SpScontractGoodsDomain first = spScontractGoodsDomainList.stream().filter(item -> ObjectUtil.equals(spScontractGoodsDomain.getScontractGoodsId(), item.getScontractGoodsId())).findFirst().orElse(null);
                    if (first != null) {
                        first.setTenantCode(getTenantCode(request));
                        spScontractService.updateScontractGoods(first);
                    }
                } else {
                    spScontractService.deleteScontractGoods(spScontractGoodsDomain.getScontractGoodsId());
                }
            });
            // Rows without a scontractGoodsId are new; they get the tenant and the stored contract
            // code, not one from the request.
            spScontractGoodsDomainList.forEach((spScontractGoodsDomain) -> {
                if (ObjectUtil.isNull(spScontractGoodsDomain.getScontractGoodsId())) {
                    spScontractGoodsDomain.setTenantCode(getTenantCode(request));
                    spScontractGoodsDomain.setScontractCode(scontract.getScontractCode());
                    spScontractService.saveScontractGoods(spScontractGoodsDomain);
                }
            });

            List<SpScontractFileDomain> spScontractFileDomainList = spScontractDomain.getSpScontractFileDomainList();
            List<SpScontractFileReDomain> spScontractFileDomainListHa = scontract.getSpScontractFileReDomainList();

            // Files follow four cases. Request empty and stored present deletes all stored files.
            // Request present and stored empty inserts all. Both present reconcile by id, like the
            // goods. Both empty do nothing. CollectionUtil.isEmpty also counts null as empty.
            if (CollectionUtil.isEmpty(spScontractFileDomainList) && CollectionUtil.isNotEmpty(spScontractFileDomainListHa)) {
                spScontractFileDomainListHa.forEach((spScontractFileDomain) ->
                        spScontractService.deleteScontractFile(spScontractFileDomain.getScontractFileId()));
            } else if (CollectionUtil.isNotEmpty(spScontractFileDomainList) && CollectionUtil.isEmpty(spScontractFileDomainListHa)) {
                spScontractFileDomainList.forEach((spScontractFileDomain) -> {
                    spScontractFileDomain.setTenantCode(getTenantCode(request));
                    spScontractFileDomain.setScontractCode(scontract.getScontractCode());
                    spScontractService.saveScontractFile(spScontractFileDomain);
                });
            } else if (CollectionUtil.isNotEmpty(spScontractFileDomainList) && CollectionUtil.isNotEmpty(spScontractFileDomainListHa)) {
                // Same reconciliation by id as the goods above, applied to file rows.
                List<Integer> spScontractFileIdList = spScontractFileDomainList.stream().filter(item -> ObjectUtil.isNotNull(item.getScontractFileId())).map(SpScontractFileDomain::getScontractFileId).collect(Collectors.toList());

                spScontractFileDomainListHa.forEach(ha -> {
                    if (spScontractFileIdList.contains(ha.getScontractFileId())) {
                        SpScontractFileDomain first = spScontractFileDomainList.stream().filter(item -> ObjectUtil.equals(ha.getScontractFileId(), item.getScontractFileId())).findFirst().orElse(null);
                        if (first != null) {
                            first.setTenantCode(getTenantCode(request));
                            spScontractService.updateScontractFile(first);
                        }
                    } else {
                        spScontractService.deleteScontractFile(ha.getScontractFileId());
                    }
                });
                spScontractFileDomainList.forEach((spScontractFileDomain) -> {
                    if (ObjectUtil.isNull(spScontractFileDomain.getScontractFileId())) {
                        spScontractFileDomain.setTenantCode(getTenantCode(request));
                        spScontractFileDomain.setScontractCode(scontract.getScontractCode());
                        spScontractService.saveScontractFile(spScontractFileDomain);
                    }
                });
            } else {
                // With no files on either side the call still ends with a fresh HtmlJsonReBean
                // after the goods work.
                return new HtmlJsonReBean();
            }

            // The per-row goods and file calls are not checked, so this answer does not reflect
            // their outcome.
            return new HtmlJsonReBean();

        }

        return spScontractBaseService.sendUpdateScontract(spScontractDomain);
    }

    /**
     * 迷你协议删除
     *
     * @param scontractId
     * @return
     */
    @RequestMapping(value = "deleteScontract.json", name = "删除销售合同")
    @ResponseBody
    public HtmlJsonReBean deleteScontract(Integer scontractId) {
        // A missing id gives an error bean; an unknown id gives "合同不存在".
        if (StringUtils.isBlank(scontractId)) {
            logger.error(CODE + ".deleteScontract", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        SpScontractReDomain scontract = spScontractService.getScontract(scontractId);
        if(scontract == null){
            logger.error(CODE + ".deleteScontract" + ".getScontract", scontractId);
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "合同不存在");
        }

        //如果删除的是生效的合同，先按其余生效合同更新经销商有效期
        if ("1".equals(scontract.getContractPmode())){
            // Contracts of the same tenant and memberBcode are fetched, and the rest of the mode
            // "1" contracts decide the dealer user's new gmtValid.
            Map<String, Object> map = new HashMap<>();
            map.put("tenantCode",scontract.getTenantCode());
            map.put("memberBcode",scontract.getMemberBcode());
            SupQueryResult<SpScontractReDomain> spScontractReDomainSupQueryResult= spScontractService.queryScontractPage(map);
            if (spScontractReDomainSupQueryResult!=null&& CollectionUtils.isNotEmpty(spScontractReDomainSupQueryResult.getList())){
                // Sorts the remaining mode "1" contracts by effective date, latest first, with
                // null dates last. For example, remaining dates D1 before D2 set gmtValid to D2;
                // no remaining contract sets it to null.
                List<SpScontractReDomain> collect = spScontractReDomainSupQueryResult.getList().stream()
                        .filter(s -> s.getScontractId().intValue() != scontractId.intValue() && "1".equals(s.getContractPmode()))
                        .sorted(Comparator.comparing(SpScontractDomain::getContractEffectivedate, Comparator.nullsLast(Comparator.reverseOrder())))
                        .collect(Collectors.toList());
                // This map is only logged when the user lookup fails; the lookup itself uses
                // getUserByPcode.
                Map<String, Object> queryUserinfoPageMap = new HashMap<>();
                queryUserinfoPageMap.put("tenantCode",scontract.getTenantCode());
                queryUserinfoPageMap.put("userPcode",scontract.getMemberBcode());
                UmUserDomainBean userByPcode = userService.getUserByPcode(scontract.getMemberBcode(), scontract.getTenantCode());
                // Without the dealer user the contract is not deleted and an error is returned.
                if (userByPcode == null) {
                    logger.error(CODE + ".saveScontract.queryUserinfoPage", queryUserinfoPageMap);
                    return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "经销商信息暂未查到");
                }
                Map<String, Object> newUserMap = new HashMap<>();
                newUserMap.put("userId",userByPcode.getUserId());
                if(collect.isEmpty()){
                    newUserMap.put("gmtValid",null);
                }else {
                    newUserMap.put("gmtValid",collect.get(0).getContractEffectivedate());
                }
                userService.updateUserValidate(newUserMap);
            }

        }

        // The delete is sent only after any validity update, so a failed delete still leaves the
        // new gmtValid in place.
        return spScontractBaseService.sendDeleteScontract(scontractId);
    }

    /**
     * 增加销售合同接口
     *
     * @param request
     * @param scontractDomainStr
     * @param memberBcode
     * @return
     */
    @RequestMapping(value = "saveScontractStr.json", name = "增加销售合同接口")
    @ResponseBody
    public HtmlJsonReBean saveScontractStr(HttpServletRequest request, String scontractDomainStr, String memberBcode) {

        // Contracts are built from the JSON list and saved one by one. The first failed save is
        // returned, and contracts saved before it stay saved. On full success the last save's
        // result is returned.
        HtmlJsonReBean htmlJsonReBeanStr = getSpScontractDomains(request, scontractDomainStr, memberBcode);
        if (null != htmlJsonReBeanStr && htmlJsonReBeanStr.isSuccess() && null != htmlJsonReBeanStr.getDataObj()) {
            List<SpScontractDomain> scontractList = (List<SpScontractDomain>) htmlJsonReBeanStr.getDataObj();
            HtmlJsonReBean htmlJsonReBean = null;
            for (SpScontractDomain scontractDomain : scontractList) {
                htmlJsonReBean = spScontractBaseService.sendSaveScontract(scontractDomain);
                if (!htmlJsonReBean.isSuccess()) {
                    return htmlJsonReBean;
                }
            }
            return htmlJsonReBean;
        } else {
            return htmlJsonReBeanStr;
        }
    }

    /**
     * 转化渠道
     *
     * @param spScontractDomainList
     * @param request
     */
    private void makeChannelStr(List<SpScontractDomain> spScontractDomainList, HttpServletRequest request) {
        // Each contract gets the current channel code from the request and the channel name for
        // that code.
        if (ListUtil.isEmpty(spScontractDomainList) || null == request) {
            return;
        }
        for (SpScontractDomain orderDomain : spScontractDomainList) {
            orderDomain.setChannelCode(getNowChannel(request));
            orderDomain.setChannelName(getChannelName(orderDomain.getChannelCode(), request));
        }
    }

    /**
     * Builds the member context for list-form saves. It starts from the session user's employee
     * record, or an empty bean when none exists, and sets memberBcode. It takes the custrel code
     * and memberBname from the first customer relation found for userinfoCode = memberBcode in the
     * tenant. A blank userCode or tenantCode returns null.
     */
    private OrgUserBean getOrgUserBeanStr(String memberBcode, String userCode, String companyCode, String tenantCode) {
        if (StringUtils.isBlank(userCode) || StringUtils.isBlank(tenantCode)) {
            return null;
        }
        OrgUserBean orgUserBean = orgCompanyService.getEmpByUserCode(userCode, companyCode, tenantCode);
        if (null == orgUserBean) {
            orgUserBean = new OrgUserBean();
        }
        orgUserBean.setMemberBcode(memberBcode);

        if (StringUtils.isNotBlank(memberBcode)) {
            orgUserBean.setMemberBcode(memberBcode);
            SupQueryResult<CtCustrelReDomain> qcust = ctCustrelService.queryCustrelPage(getQueryMapParam("userinfoCode,tenantCode", memberBcode, tenantCode));
            if (null != qcust && ListUtil.isNotEmpty(qcust.getList())) {
                orgUserBean.setCustrelCode(qcust.getList().get(0).getCustrelCode());
                orgUserBean.setMemberBname(qcust.getList().get(0).getCustrelName());
            }
        }
        return orgUserBean;
    }

    public SpScontractDomain makeScontractDomain(SpScontractDomain orderDomain, String contractType, UserSession userSession,
                                                 String proappCode, OrgUserBean orgUserBean) throws Exception {
        // Copies the request contract and then orgUserBean onto a new domain, so orgUserBean
        // values override matching request fields. When memberBcode is still blank, it takes the
        // session user's pcode and company name. Tenant, app code, user image, code and name
        // always come from the session.
        if (null == userSession || null == orderDomain) {
            logger.error("makeScontractDomain", "UserSession is null");
            return null;
        }
        SpScontractDomain contractDomain = new SpScontractDomain();
        try {
            BeanUtils.copyAllPropertys(contractDomain, orderDomain);
            if (null != orgUserBean) {
                BeanUtils.copyAllPropertys(contractDomain, orgUserBean);
            }
        } catch (Exception e) {
            logger.error("makeScontractDomain.ex", e);
            return null;
        }
        if (StringUtils.isBlank(contractDomain.getMemberBcode())) {
            contractDomain.setMemberBcode(userSession.getUserPcode());
            contractDomain.setMemberBname(userSession.getMerberCompname());
        }
        contractDomain.setTenantCode(userSession.getTenantCode());
        contractDomain.setAppmanageIcode(proappCode);
        contractDomain.setContractUserurl(userSession.getUserImgurl());
        contractDomain.setUserCode(userSession.getUserCode());
        contractDomain.setUserName(userSession.getUserName());
        // Each built contract gets its own contractDelcode from RandomUtils.generateRandom(6, 2).
        String randomCode = RandomUtils.generateRandom(6, 2);
        contractDomain.setContractDelcode(randomCode);
        return contractDomain;
    }

    /**
     * Builds one contract per request item, with contractProperty defaulting to "0". A null from
     * makeScontractDomain or makeSpScontractGoodsDomainList makes the whole method return null,
     * which getSpScontractDomains reports as "商品不存在或未上架". An exception only skips its own item.
     */
    public List<SpScontractDomain> createScontract(List<SpScontractDomain> orderDomainList, String contractType, UserSession userSession, String proappCode, String oauthEnvCode, OrgUserBean orgUserBean, String contractProperty) {
        if (ListUtil.isEmpty(orderDomainList) || null == userSession) {
            logger.debug(CODE + ".createScontract", "param is null");
        }
        List<SpScontractDomain> orderDomains = new ArrayList<>();
        for (SpScontractDomain orderDomain : orderDomainList) {
            SpScontractDomain contractDomain = null;
            try {
                contractDomain = makeScontractDomain(orderDomain, contractType, userSession, proappCode, orgUserBean);
                if (null == contractDomain) {
                    logger.error(CODE + ".createScontract");
                    return null;
                }
                if (StringUtils.isBlank(contractProperty)) {
                    contractProperty = "0";
                }
                contractDomain.setContractProperty(contractProperty);

                SpScontractDomain spScontractDomain = makeSpScontractGoodsDomainList(contractDomain, orderDomain.getGiftSkuIdList());
                if (null == spScontractDomain) {
                    logger.error(CODE + ".createScontract.goods");
                    return null;
                }
                orderDomains.add(spScontractDomain);
            } catch (Exception e) {
                logger.error(CODE + ".createScontract.ex", e);
            }
        }
        return orderDomains;
    }


    /**
     * Turns giftSkuIdList into goods rows and contract totals. Each SKU is found by id, or by code
     * when the id is missing. It must have dataOpbillstate 1, a positive supply number and
     * matching resource goods, otherwise the method returns null. An empty list yields no rows and
     * zero totals.
     */
    public SpScontractDomain makeSpScontractGoodsDomainList(SpScontractDomain spScontractDomain, List<SkuDomain> giftSkuIdList) {
        List<SpScontractGoodsDomain> spScontractGoodsDomainList = new ArrayList<>();

        BigDecimal goodsNum = BigDecimal.ZERO;
        BigDecimal goodsWeight = BigDecimal.ZERO;
        BigDecimal contractInmoney = BigDecimal.ZERO;
        BigDecimal contractMoney = BigDecimal.ZERO;
        BigDecimal dataBnum = BigDecimal.ZERO;
        BigDecimal dataBmoney = BigDecimal.ZERO;
        BigDecimal goodsLogmoney = BigDecimal.ZERO;
        BigDecimal pefMoney = BigDecimal.ZERO;
        BigDecimal sum = BigDecimal.ZERO;
        logger.debug(CODE + ".makeSpScontractGoodsDomainList", JsonUtil.buildNormalBinder().toJson(giftSkuIdList));
        if (ListUtil.isNotEmpty(giftSkuIdList)) {
            for (SkuDomain skuDomain : giftSkuIdList) {
                SpScontractGoodsDomain spScontractGoodsDomain = new SpScontractGoodsDomain();
                RsSkuReDomain rsSkuReDomain = null;
                if (null != skuDomain.getSkuId()) {
                    rsSkuReDomain = rsSkuService.getSku(skuDomain.getSkuId());
                } else if (StringUtils.isNotBlank(skuDomain.getSkuCode())) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("skuCode", skuDomain.getSkuCode());
                    map.put("tenantCode", spScontractDomain.getTenantCode());
                    rsSkuReDomain = rsSkuService.getSkuByCode(map);
                }
                if (null == rsSkuReDomain) {
                    logger.error(CODE + ".makeSpScontractGoodsDomainList.skuCode", "商品不存在  " + skuDomain.getSkuCode());
                    return null;
                }
                // The SKU must be on sale and have a supply number above zero; either failure
                // rejects the whole contract.
                if (1 != rsSkuReDomain.getDataOpbillstate().intValue() || null == rsSkuReDomain.getGoodsSupplynum()
                        || rsSkuReDomain.getGoodsSupplynum().longValue() <= 0L) {
                    logger.error(CODE + ".makeSpScontractGoodsDomainList.rsSkuReDomain", "GoodsSupplynum is null");
                    return null;
                }
                Map<String, Object> map = new HashMap<>();
                map.put("goodsCode", rsSkuReDomain.getGoodsCode());
                map.put("tenantCode", rsSkuReDomain.getTenantCode());
                RsResourceGoodsReDomain rsResourceGoodsReDomain = rsResourceGoodsService.getResourceGoodsByCode(map);
                if (null == rsResourceGoodsReDomain) {
                    logger.error(CODE + ".makeSpScontractGoodsDomainList", "商品不存在  " + skuDomain.toString());
                    return null;
                }
                // The member comes from the first goods' resource record only when the contract
                // has none.
                if (StringUtils.isBlank(spScontractDomain.getMemberCode())) {
                    spScontractDomain.setMemberCode(rsResourceGoodsReDomain.getMemberCode());
                    spScontractDomain.setMemberName(rsResourceGoodsReDomain.getMemberName());
                }
                try {
                    // Resource goods properties are copied first and SKU properties second, so SKU
                    // values win where names match.
                    BeanUtils.copyAllPropertys(spScontractGoodsDomain, rsResourceGoodsReDomain);
                    BeanUtils.copyAllPropertys(spScontractGoodsDomain, rsSkuReDomain);
                } catch (Exception e) {
                    logger.error(CODE + ".makeSpScontractGoodsDomainList", "商品不存在  " + skuDomain.getSkuId());
                    return null;
                }
                // The unit price is the client's goodsPinprice; when it is missing it becomes zero
                // further down.
                spScontractGoodsDomain.setContractGoodsPrice(skuDomain.getGoodsPinprice());
                // Channel fields are overwritten by each goods' resource record, so the last SKU's
                // channel ends up on the contract.
                spScontractDomain.setChannelCode(rsResourceGoodsReDomain.getChannelCode());
                spScontractDomain.setChannelName(rsResourceGoodsReDomain.getChannelName());
                spScontractDomain.setMschannelCode(rsResourceGoodsReDomain.getMschannelCode());
                spScontractDomain.setMschannelName(rsResourceGoodsReDomain.getMschannelName());

                spScontractGoodsDomain.setMemberBcode(spScontractDomain.getMemberBcode());
                spScontractGoodsDomain.setMemberBname(spScontractDomain.getMemberBname());

                spScontractGoodsDomain.setGoodsName(rsResourceGoodsReDomain.getGoodsName());

                //成交数量
                spScontractGoodsDomain.setGoodsCamount(skuDomain.getGoodsNum());
                //成交重量
                spScontractGoodsDomain.setGoodsCweight(null == skuDomain.getGoodsWeght() ? BigDecimal.ZERO : skuDomain.getGoodsWeght());

                //数量
                spScontractGoodsDomain.setGoodsNum(skuDomain.getGoodsNum());
                //重量
                spScontractGoodsDomain.setGoodsWeight(skuDomain.getGoodsWeght());
                //成交单价
                if (null == spScontractGoodsDomain.getContractGoodsPrice()) {
                    spScontractGoodsDomain.setContractGoodsPrice(BigDecimal.ZERO);
                }
                //数量
                if (null == spScontractGoodsDomain.getGoodsNum()) {
                    spScontractGoodsDomain.setGoodsNum(BigDecimal.ZERO);
                }
                // goodsPmoney sums price × quantity. For example, 10 × 2 + 5 × 3 = 35.
                sum = sum.add(spScontractGoodsDomain.getContractGoodsPrice().multiply(spScontractGoodsDomain.getGoodsNum()));

                goodsNum = goodsNum.add(spScontractGoodsDomain.getGoodsNum());
                //重量
                if (null == spScontractGoodsDomain.getGoodsCweight()) {
                    spScontractGoodsDomain.setGoodsCweight(BigDecimal.ZERO);
                }
                goodsWeight = goodsWeight.add(spScontractGoodsDomain.getGoodsCweight());
                //参考价金额
                if (null == spScontractGoodsDomain.getPricesetRefrice()) {
                    spScontractGoodsDomain.setPricesetRefrice(BigDecimal.ZERO);
                }
                pefMoney = pefMoney.add(spScontractGoodsDomain.getPricesetRefrice());

                if (null == spScontractGoodsDomain.getPricesetNprice()) {
                    spScontractGoodsDomain.setPricesetNprice(BigDecimal.ZERO);
                }

                // dataBmoney sums pricesetNprice × quantity instead, so it can differ from
                // goodsPmoney for the same rows.
                dataBmoney = dataBmoney.add(spScontractGoodsDomain.getPricesetNprice().multiply(spScontractGoodsDomain.getGoodsNum()));
                spScontractGoodsDomainList.add(spScontractGoodsDomain);
            }
        }

        spScontractDomain.setPricesetRefrice(pefMoney);
        spScontractDomain.setGoodsNum(goodsNum);
        spScontractDomain.setGoodsWeight(goodsWeight);
        spScontractDomain.setDataBweight(goodsWeight);

        // contractInmoney, dataBnum and goodsLogmoney are never added to, so these fields and
        // contractMoney are set to zero.
        spScontractDomain.setContractInmoney(contractInmoney);
        spScontractDomain.setContractMoney(contractMoney.add(goodsLogmoney));
        spScontractDomain.setDataBnum(dataBnum);

        spScontractDomain.setDataBmoney(dataBmoney);

        spScontractDomain.setGoodsLogmoney(goodsLogmoney);
        spScontractDomain.setGoodsPmoney(sum);

        spScontractDomain.setSpScontractGoodsDomainList(spScontractGoodsDomainList);
        return spScontractDomain;
    }

    /**
     * When the tenant's "<tenant>-store_check-store_check" setting is non-blank and the query
     * names a userinfoCode, the query is narrowed to that user's channel, department and employee
     * codes. If the user info is not found, no filter is added.
     */
    private void setUserMap(HttpServletRequest request, Map<String, Object> param) {
        String tenantCode = getTenantCode(request);
        String storeFlag = SupDisUtil.getMap("DdFalgSetting-key", tenantCode + "-store_check-"+"store_check");
        Object userinfoCode = param.get("userinfoCode");
        if (StringUtils.isNotBlank(storeFlag) && userinfoCode != null) {
            UmUserinfoReDomainBean userinfo = userService.getUserInfoByUserinfoCode(String.valueOf(userinfoCode), tenantCode);
            if (userinfo != null) {
                param.put("mschannelCode",userinfo.getUserinfoChannelcode());
                param.put("companyCode",userinfo.getDepartCode());
                param.put("employeeCode",userinfo.getUserinfoOcode());
            }
        }
    }

    /**
     * 增加附件信息
     *
     * @param request
     * @param spScontractFileDomain
     * @return
     */
    @RequestMapping(value = "saveScontractFile.json", name = "增加附件信息")
    @ResponseBody
    public HtmlJsonReBean saveScontractFile(HttpServletRequest request, SpScontractFileDomain spScontractFileDomain) {
        // A missing file domain gives an error bean; otherwise the tenant is set and the file is
        // saved.
        if (null == spScontractFileDomain) {
            logger.error(CODE + ".saveScontractFile", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        spScontractFileDomain.setTenantCode(getTenantCode(request));
        return spScontractService.saveScontractFile(spScontractFileDomain);
    }

    /**
     * 获取附件信息信息
     *
     * @param scontractFileId
     */
    @RequestMapping(value = "getScontractFile.json", name = "获取附件信息信息")
    @ResponseBody
    public SpScontractFileReDomain getScontractFile(Integer scontractFileId) {
        if (StringUtils.isBlank(scontractFileId)) {
            logger.error(CODE + ".getScontractFile", "param is null");
            return null;
        }
        return spScontractService.getScontractFile(scontractFileId);
    }

    /**
     * 修改附件信息
     *
     * @param request
     * @param paramStr
     * @return
     */
    @RequestMapping(value = "updateScontractFile.json", name = "更新附件信息")
    @ResponseBody
    public HtmlJsonReBean updateScontractFile(HttpServletRequest request, String paramStr) {
        if (StringUtils.isBlank(paramStr)) {
            logger.error(CODE + ".updateScontractFile", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        // The file is taken from the JSON in paramStr, not from bound request fields.
        SpScontractFileDomain goodsClassDomain = JsonUtil.buildNonDefaultBinder().getJsonToObject(paramStr, SpScontractFileDomain.class);
        goodsClassDomain.setTenantCode(getTenantCode(request));
        return spScontractService.updateScontractFile(goodsClassDomain);
    }

    /**
     * 删除附件信息
     *
     * @param scontractFileId
     * @return
     */
    @RequestMapping(value = "deleteScontractFile.json", name = "删除附件信息")
    @ResponseBody
    public HtmlJsonReBean deleteScontractFile(Integer scontractFileId) {
        // A missing id gives an error bean before the delete is sent.
        if (StringUtils.isBlank(scontractFileId)) {
            logger.error(CODE + ".deleteScontractFile", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        return spScontractService.deleteScontractFile(scontractFileId);
    }

    /**
     * 查询附件信息分页列表
     *
     * @param request
     */
    @RequestMapping(value = "queryScontractFilePage.json", name = "查询附件信息分页列表")
    @ResponseBody
    public SupQueryResult<SpScontractFileReDomain> queryScontractFilePage(HttpServletRequest request) {
        // Same query flags as the contract list, without export or employee fill-in.
        Map<String, Object> param = assemMapParam(request);
        if (null != param) {
            param.put("order", true);
            param.put("fuzzy", true);
        }
        return spScontractService.queryScontractFilePage(param);
    }

    /**
     * 迷你协议附件信息状态修改
     *
     * @param scontractFileId
     * @param dataState
     * @param oldDataState
     * @return
     */
    @RequestMapping(value = "updateScontractFileState.json", name = "更新附件信息状态")
    @ResponseBody
    public HtmlJsonReBean updateScontractFileState(String scontractFileId, Integer dataState, Integer oldDataState) {
        if (StringUtils.isBlank(scontractFileId)) {
            logger.error(CODE + ".updateScontractFileState", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        // The id must be numeric, because Integer.valueOf parses it; the store side checks
        // oldDataState.
        return spScontractService.updateScontractFileState(Integer.valueOf(scontractFileId), dataState, oldDataState, null);
    }

    /**
     * 增加销售合同商品
     *
     * @param request
     * @param spScontractGoodsDomain
     * @return
     */
    @RequestMapping(value = "saveScontractGoods.json", name = "增加销售合同商品")
    @ResponseBody
    public HtmlJsonReBean saveScontractGoods(HttpServletRequest request, SpScontractGoodsDomain spScontractGoodsDomain) {
        // A missing goods domain gives an error bean; otherwise the tenant is set and the goods
        // row is saved.
        if (null == spScontractGoodsDomain) {
            logger.error(CODE + ".saveScontractGoods", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        spScontractGoodsDomain.setTenantCode(getTenantCode(request));
        return spScontractService.saveScontractGoods(spScontractGoodsDomain);
    }

    /**
     * 获取销售合同商品信息
     *
     * @param scontractGoodsId
     */
    @RequestMapping(value = "getScontractGoods.json", name = "获取销售合同商品信息")
    @ResponseBody
    public SpScontractGoodsReDomain getScontractGoods(Integer scontractGoodsId) {
        // A missing id returns null instead of an error bean.
        if (StringUtils.isBlank(scontractGoodsId)) {
            logger.error(CODE + ".getScontractGoods", "param is null");
            return null;
        }
        return spScontractService.getScontractGoods(scontractGoodsId);
    }

    /**
     * 修改销售合同商品
     *
     * @param request
     * @param spScontractGoodsDomain
     * @return
     */
    @RequestMapping(value = "updateScontractGoods.json", name = "更新销售合同商品")
    @ResponseBody
    public HtmlJsonReBean updateScontractGoods(HttpServletRequest request, SpScontractGoodsDomain spScontractGoodsDomain) {
        if (null == spScontractGoodsDomain) {
            logger.error(CODE + ".updateScontractGoods", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        // The tenant comes from the request, so the client's tenant value is replaced.
        spScontractGoodsDomain.setTenantCode(getTenantCode(request));
        return spScontractService.updateScontractGoods(spScontractGoodsDomain);
    }

    /**
     * 删除销售合同商品
     *
     * @param scontractGoodsId
     * @return
     */
    @RequestMapping(value = "deleteScontractGoods.json", name = "删除销售合同商品")
    @ResponseBody
    public HtmlJsonReBean deleteScontractGoods(Integer scontractGoodsId) {
        // A missing id gives an error bean before the delete is sent.
        if (StringUtils.isBlank(scontractGoodsId)) {
            logger.error(CODE + ".deleteScontractGoods", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        return spScontractService.deleteScontractGoods(scontractGoodsId);
    }

    /**
     * 查询销售合同商品分页列表
     *
     * @param request
     */
    @RequestMapping(value = "queryScontractGoodsPage.json", name = "查询销售合同商品分页列表")
    @ResponseBody
    public SupQueryResult<SpScontractGoodsReDomain> queryScontractGoodsPage(HttpServletRequest request) {
        // Paged goods query with order and fuzzy matching switched on.
        Map<String, Object> param = assemMapParam(request);
        if (null != param) {
            param.put("order", true);
            param.put("fuzzy", true);
        }
        return spScontractService.queryScontractGoodsPage(param);
    }

    /**
     * 迷你协议商品状态修改
     *
     * @param scontractGoodsId
     * @param dataState
     * @param oldDataState
     * @return
     */
    @RequestMapping(value = "updateScontractGoodsState.json", name = "更新销售合同商品状态")
    @ResponseBody
    public HtmlJsonReBean updateScontractGoodsState(String scontractGoodsId, Integer dataState, Integer oldDataState) {
        if (StringUtils.isBlank(scontractGoodsId)) {
            logger.error(CODE + ".updateScontractGoodsState", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        // The id must be numeric, because Integer.valueOf parses it.
        return spScontractService.updateScontractGoodsState(Integer.valueOf(scontractGoodsId), dataState, oldDataState, null);
    }


    /**
     * 买家查询销售合同分页列表
     *
     * @param request
     */
    @RequestMapping(value = "queryScontractPageC.json", name = "买家查询销售合同分页列表")
    @ResponseBody
    public SupQueryResult<SpScontractReDomain> queryScontractPageC(HttpServletRequest request) {
        // The buyer view builds its map with assemMapBuyParam and skips the store filter and
        // employee fill-in of queryScontractPage.
        Map<String, Object> param = assemMapBuyParam(request);
        if (null != param) {
            param.put("order", true);
            param.put("fuzzy", true);
        }
        return spScontractService.queryScontractPage(param);
    }

    /**
     * 查询附件信息分页列表 c端使用
     *
     * @param request
     */
    @RequestMapping(value = "queryScontractFilePageC.json", name = "C端查询附件信息分页列表")
    @ResponseBody
    public SupQueryResult<SpScontractFileReDomain> queryScontractFilePageC(HttpServletRequest request) {
        // Same query as queryScontractFilePage.
        Map<String, Object> param = assemMapParam(request);
        if (null != param) {
            param.put("order", true);
            param.put("fuzzy", true);
        }
        return spScontractService.queryScontractFilePage(param);
    }

    /**
     * 查询销售合同商品分页列表 c端使用
     *
     * @param request
     * @return
     */
    @RequestMapping(value = "queryScontractGoodsPageC.json", name = "C端查询销售合同商品分页列表")
    @ResponseBody
    public SupQueryResult<SpScontractGoodsReDomain> queryScontractGoodsPageC(HttpServletRequest request) {
        // Same query as queryScontractGoodsPage.
        Map<String, Object> param = assemMapParam(request);
        if (null != param) {
            param.put("order", true);
            param.put("fuzzy", true);
        }
        return spScontractService.queryScontractGoodsPage(param);
    }


    @RequestMapping(value = "queryContractPage.json", name = "合同查询订单服务分页列表")
    @ResponseBody
    public SupQueryResult<OcContractReDomain> queryContractPage(HttpServletRequest request) {
        // Queries order-service contracts, not sales contracts, with the same order and fuzzy
        // flags.
        Map<String, Object> param = assemMapParam(request);
        if (null != param) {
            param.put("order", true);
            param.put("fuzzy", true);
        }
        return ocContractService.queryContractPageReDomain(param);
    }


    /**
     * C端增加销售合同接口
     *
     * @param request
     * @param scontractDomainStr
     * @param memberBcode
     * @return
     */
    @RequestMapping(value = "saveScontractStrC.json", name = "C端增加销售合同接口")
    @ResponseBody
    public HtmlJsonReBean saveScontractStrC(HttpServletRequest request, String scontractDomainStr, String memberBcode) {
        // Same flow as saveScontractStr: each contract is saved in turn, stopping at the first
        // failure.
        HtmlJsonReBean htmlJsonReBeanStr = getSpScontractDomains(request, scontractDomainStr, memberBcode);
        if (null != htmlJsonReBeanStr && htmlJsonReBeanStr.isSuccess() && null != htmlJsonReBeanStr.getDataObj()) {
            List<SpScontractDomain> scontractList = (List<SpScontractDomain>) htmlJsonReBeanStr.getDataObj();
            HtmlJsonReBean htmlJsonReBean = null;
            for (SpScontractDomain scontractDomain : scontractList) {
                htmlJsonReBean = spScontractBaseService.sendSaveScontract(scontractDomain);
                if (!htmlJsonReBean.isSuccess()) {
                    return htmlJsonReBean;
                }
            }
            return htmlJsonReBean;
        } else {
            return htmlJsonReBeanStr;
        }
    }

    /**
     * Parses scontractDomainStr into contracts and requires a session user. When memberBcode is
     * given, it resolves the member context. It stamps channels and builds each contract with
     * goods through createScontract. On success dataObj holds the list that the save endpoints
     * cast back to List<SpScontractDomain>.
     */
    private HtmlJsonReBean getSpScontractDomains(HttpServletRequest request, String scontractDomainStr, String memberBcode) {
        if (null == scontractDomainStr) {
            logger.error(CODE + ".saveScontract", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        List<SpScontractDomain> orderDomainList = JsonUtil.buildNormalBinder().getJsonToList(scontractDomainStr, SpScontractDomain.class);
        if (null == orderDomainList || orderDomainList.isEmpty()) {
            logger.error(CODE + ".saveScontract", "orderDomainStr is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        UserSession userSession = getUserSession(request);
        if (null == userSession) {
            logger.error(CODE + ".saveScontract", "UserSession is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        OrgUserBean orgUserBean = null;
        if (StringUtils.isNotBlank(memberBcode)) {
            orgUserBean = getOrgUserBeanStr(memberBcode, userSession.getUserCode(), getCompanyCode(request), userSession.getTenantCode());
        }
        makeChannelStr(orderDomainList, request);

        // Every contract built here uses the CON type code and default contractProperty "0",
        // because null is passed.
        List<SpScontractDomain> spScontractDomainList = createScontract(orderDomainList, ContractType.CON.getCode(), userSession, getProappCode(request), getOauthEnvCode(request), orgUserBean, null);
        if (null == spScontractDomainList) {
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "商品不存在或未上架");
        }
        return new HtmlJsonReBean(spScontractDomainList);
    }


}
