/*
 * Builds the column definitions for spreadsheet exports of supply contracts and their goods lines.
 * Each column is a map with a showName header and a dataName field key, and the list order sets
 * the column order. Every call builds a fresh list of new maps, so callers never share state
 * between calls.
 */
package cn.com.qj.bff.domain.sp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpScontractExcelExportTemplate {

	/**
	 * Returns four goods columns: name, spec, contract unit price and quantity.
	 */
	public static List<Map<String,Object>> convertScontractGoodsPage(){
        List<Map<String,Object>> mapList = new ArrayList<Map<String,Object>>();
		// The map created here is replaced before its first use. Each column gets its own new map,
		// because reusing one map would put the same entry into the list repeatedly, and every
		// column would end up with the last values.
		Map<String, Object> paramMap = new HashMap<String, Object>();

		paramMap = new HashMap<String, Object>();
		paramMap.put("showName", "商品名称");
		paramMap.put("dataName", "goodsName");
		mapList.add(paramMap);

		paramMap = new HashMap<String, Object>();
		paramMap.put("showName", "规格");
		paramMap.put("dataName", "skuName");
		mapList.add(paramMap);

		paramMap = new HashMap<String, Object>();
		paramMap.put("showName", "合同单价");
		paramMap.put("dataName", "contractGoodsPrice");
		mapList.add(paramMap);

		paramMap = new HashMap<String, Object>();
		paramMap.put("showName", "数量");
		paramMap.put("dataName", "goodsNum");
		mapList.add(paramMap);
		return mapList;
	}
	/**
	 * Returns nine contract columns. The effective-time header reads contractDepositdate and the
	 * end-time header reads contractEffectivedate, so renaming either key changes which value
	 * lands under that header.
	 */
	public static List<Map<String,Object>> convertScontractPage(){
        List<Map<String,Object>> mapList = new ArrayList<Map<String,Object>>();
		Map<String, Object> paramMap = new HashMap<String, Object>();

		paramMap = new HashMap<String, Object>();
		paramMap.put("showName", "协议编号");
		paramMap.put("dataName", "scontractBcode");
		mapList.add(paramMap);

		paramMap = new HashMap<String, Object>();
		paramMap.put("showName", "协议名称");
		paramMap.put("dataName", "scontractName");
		mapList.add(paramMap);

		paramMap = new HashMap<String, Object>();
		paramMap.put("showName", "协议方");
		paramMap.put("dataName", "memberGname");
		mapList.add(paramMap);

		paramMap = new HashMap<String, Object>();
		paramMap.put("showName", "协议类型");
		paramMap.put("dataName", "contractType");
		mapList.add(paramMap);

		paramMap = new HashMap<String, Object>();
		paramMap.put("showName", "协议金额");
		paramMap.put("dataName", "dataBmoney");
		mapList.add(paramMap);

		paramMap = new HashMap<String, Object>();
		paramMap.put("showName", "协议生效时间");
		paramMap.put("dataName", "contractDepositdate");
		mapList.add(paramMap);

		paramMap = new HashMap<String, Object>();
		paramMap.put("showName", "协议结束时间");
		paramMap.put("dataName", "contractEffectivedate");
		mapList.add(paramMap);

		paramMap = new HashMap<String, Object>();
		paramMap.put("showName", "描述");
		paramMap.put("dataName", "contractRemark");
		mapList.add(paramMap);

		paramMap = new HashMap<String, Object>();
		paramMap.put("showName", "状态");
		paramMap.put("dataName", "dataState");
		mapList.add(paramMap);
		return mapList;
	}
}
