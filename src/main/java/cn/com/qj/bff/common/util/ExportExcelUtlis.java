/*
 * Helpers for writing data rows into an HSSF Excel sheet and for reading a whole file into a byte
 * array.
 */
package cn.com.qj.bff.common.util;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;

/**
 * 描述: Excel 导出工具
 */
public class ExportExcelUtlis {

    /**
     * 在表头下、第 index + 1 行起写入数据行，日期按 pattern 格式化
     */
    public static void exportExcel(HSSFSheet sheet, HSSFRow row, String[] headers, List<Object[]> dataList, String pattern, int index) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        for (Object[] data : dataList) {
            // Pre-increment leaves row index for the header: with index 0 and three data rows,
            // rows 1, 2 and 3 are created.
            row = sheet.createRow(++index);
            // Columns stop at the shorter of headers and data, so extra values are dropped. Null
            // becomes an empty string, a Date is formatted with pattern, and anything else becomes
            // String.valueOf.
            for (int i = 0; i < headers.length && i < data.length; i++) {
                Object value = data[i];
                row.createCell(i).setCellValue(null == value ? "" : value instanceof Date ? sdf.format(value) : String.valueOf(value));
            }
        }
    }

    public static byte[] InputStreamByteArray(String path) throws IOException {
        // Reads the whole file into memory; a missing path throws IOException.
        return Files.readAllBytes(Paths.get(path));
    }
}
