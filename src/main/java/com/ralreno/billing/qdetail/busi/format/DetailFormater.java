/*
 * Turns detail rows into display strings, column by column, according to display codes from the
 * configuration. format walks every row, and formatLine pairs each column index with the matching
 * code from the FieldDisp list, or with its default code past the list's end. formatColumn then
 * applies one code: C passes through, D reformats yyyyMMddHHmmss timestamps, F scales and rounds
 * numbers, T renders seconds as minutes and seconds, and M substitutes fixed values. Unrecognized
 * codes return the column unchanged, and each output row is a new list the same length as its
 * input row.
 */
package com.ralreno.billing.qdetail.busi.format;

import com.ralreno.billing.qdetail.busi.config.BusiParserConfig;
import com.ralreno.billing.qdetail.busi.domain.FieldDisp;
import com.ralreno.billing.qdetail.common.util.DateUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DetailFormater {

    private static Logger logger = LoggerFactory.getLogger(DetailFormater.class);

    /**
     * 格式化输出列表
     * 
     * @param inDetailList
     * @param busiConfig
     * @return
     */
    public static List<List<String>> format(List<List<String>> inDetailList, BusiParserConfig busiConfig) {
        // The display settings are fetched once per call and reused for every row.
        FieldDisp fieldDisp = busiConfig.getSubSystemDisp();
        List<List<String>> outList = new ArrayList<List<String>>();
        for (List<String> line : inDetailList) {
            List<String> newLine = formatLine(line, fieldDisp);
            outList.add(newLine);
        }
        return outList;
    }

    /**
     * 格式化输出行
     * 
     * @param inDetailLine
     * @param fieldDisp
     * @return
     */
    private static List<String> formatLine(List<String> inDetailLine, FieldDisp fieldDisp) {
        int dispSize = fieldDisp.getDispList().size();
        List<String> outLine = new ArrayList<String>();
        for (int index = 0; index < inDetailLine.size(); index++) {
            String column = inDetailLine.get(index);
            // Columns beyond the configured codes use the default code, so a row with 8 columns
            // and 5 codes formats indices 5 to 7 with getDefaultDispType().
            String dispstr = index < dispSize ? fieldDisp.getDispList().get(index) : fieldDisp.getDefaultDispType();
            String newColumn = formatColumn(column, dispstr);
            outLine.add(newColumn);
        }
        return outLine;
    }

    /**
     * 格式化输出字段，如果空值，则返回""或0,时间转换，转成字符串
     * 
     * @param column
     * @param dispstr
     * @return
     */
    private static String formatColumn(String column, String dispstr) {
        // 空值
        if (column == null || column.isEmpty()) {
            // Empty or null input under any F code yields a zero: "0" for bare F and "0.00" for
            // any F with a precision suffix, whatever that suffix is, so F3 also gives "0.00".
            if (dispstr.startsWith("F") || dispstr.startsWith("f")) {
                return dispstr.length() > 1 ? "0.00" : "0";
            }
            // Every other code, including C and D, turns an empty column into an empty string;
            // dispstr itself must not be null.
            return dispstr.startsWith("F")|| dispstr.startsWith("f") ? "0" : "";
        }
        String newcolumn = column;
        // 字段格式为C
        if (dispstr.equals("C")) {
            // Only the exact code C matches here; other codes starting with C fall through, match
            // no later branch and come back unchanged.
            return newcolumn;
        }
        // 时间格式D
        if (dispstr.startsWith("D")) {
            // The second character picks the output pattern, so a D code needs at least two
            // characters or substring throws.
            String dateformat = dispstr.substring(1, 2);
            Date date= null;
            try {
                date = DateUtils.parse(column,"yyyyMMddHHmmss");
            } catch (ParseException e) {
                // Text that does not parse as yyyyMMddHHmmss comes back unchanged.
                return column;
            }
            // D0 keeps the raw text; codes such as D5 match no pattern here, fall through the
            // remaining checks and also return it unchanged.
            if (dateformat.equals("0")) {
                return column;
            }
            if (dateformat.equals("1")) {
                return DateUtils.formatDate(date, "yyyy/MM/dd HH:mm:ss");
            }
            if (dateformat.equals("2")) {
                return DateUtils.formatDate(date, "yyyy年MM月dd日HH时mm分ss秒");
            }
            if (dateformat.equals("3")) {
                return DateUtils.formatDate(date, "MM月dd日HH:mm:ss");
            }
            if (dateformat.equals("4")) {
                return DateUtils.formatDate(date, "MM dd HH:mm:ss");
            }
            if (dateformat.equals("7")) {
                return DateUtils.formatDate(date, "dd日HH:mm:ss");
            }
        }
        // 保留小数位数 F /f
        if (dispstr.startsWith("F") || dispstr.startsWith("f")) {
            // The text after F selects scaling: 1, 2, 3 or 6 divide the value by 1000 and keep
            // that many decimals, while anything else, including bare F, keeps the raw value with
            // no decimals. Example: "123456" with F2 becomes 123.456 and prints "123.46", and
            // "000052355071" with F prints "52355071". Non-numeric text makes parseDouble throw
            // NumberFormatException, which is not caught.
            String precision = dispstr.substring(1);
            double f = Double.parseDouble(column);
            DecimalFormat df = null;
            if (precision.equals("1")) {
                // The quotient passes through float, so only about seven significant digits
                // survive before formatting.
                f = (float) (f / 1000);
                df = new DecimalFormat("##0.0");

            } else if (precision.equals("2")) {
                f = (float) (f / 1000);
                df = new DecimalFormat("##0.00");
            } else if (precision.equals("3")) {
                f = (float) (f / 1000);
                df = new DecimalFormat("##0.000");
            } else if (precision.equals("6")) {
                f = (float) (f / 1000);
                df = new DecimalFormat("##0.000000");
            } else {
                df = new DecimalFormat("#");
            }
            // HALF_UP makes 2.5 under "#" print as "3" rather than the default half-even "2".
            df.setRoundingMode(RoundingMode.HALF_UP);
            return df.format(f);
        }

        // 时间格式化成 中文
        if (dispstr.startsWith("T")) {
            long val = Long.parseLong(column);
            // T codes treat the column as whole seconds, and non-integer text makes parseLong
            // throw. T1 always splits, 125 giving "2分5秒" and 45 giving "0分45秒"; T3 drops the
            // minutes below 60 seconds, giving "45秒"; T2 and any other T code give plain seconds.
            if (dispstr.equals("T1")) {
                // 分 秒 模式
                newcolumn = String.format("%d分%d秒", val / 60, val % 60);
            } else if (dispstr.equals("T2")) {
                // 秒 模式
                newcolumn = String.format("%d秒", val);
            } else if (dispstr.equals("T3")) {
                // 根据具体的值 判断
                long minutes = val / 60;
                if (minutes > 0) {
                    newcolumn = String.format("%d分%d秒", val / 60, val % 60);
                } else {
                    newcolumn = String.format("%d秒", val);
                }
            } else {
                newcolumn = String.format("%d秒", val);
            }
        } else if (dispstr.startsWith("M")) {
            // M codes ignore the column: MC and MF substitute zeros and MD the current time as
            // yyyyMMddHHmmss, while any other M code keeps the column.
            if (dispstr.equals("MC")) {
                newcolumn = "0";
            } else if (dispstr.equals("MF")) {
                newcolumn = "0.000000";
            } else if (dispstr.equals("MD")) {
                newcolumn = DateUtils.getCurrentTime("yyyyMMddHHmmss");
            }
        }

        return newcolumn;
    }


    /**
     * Manual check that prints sample conversions for D, empty F, bare F and empty C input to
     * standard output.
     */
    public static void main(String[] args) {
        String str = "20160207110444";
        System.out.println(DetailFormater.formatColumn(str, "D1"));
        System.out.println(DetailFormater.formatColumn(str, "D2"));
        System.out.println(DetailFormater.formatColumn(str, "D3"));
        System.out.println(DetailFormater.formatColumn(str, "D4"));
        System.out.println(DetailFormater.formatColumn(str, "D7"));
        String strf = "";
        System.out.println(DetailFormater.formatColumn(strf, "F1"));
        System.out.println(DetailFormater.formatColumn(strf, "F2"));
        System.out.println(DetailFormater.formatColumn(strf, "F3"));
        System.out.println(DetailFormater.formatColumn(strf, "F"));
        Date date = null;
        try {
            date = DateUtils.parse("1345546","SSS");
            
        } catch (ParseException e) {
            e.printStackTrace();
        }
        System.out.println(DateUtils.formatDate(date, "mm分SS秒"));
        System.out.println(DateUtils.formatDate(date, "SS秒"));
        System.out.println(DetailFormater.formatColumn("000052355071", "F"));
        System.out.println(DetailFormater.formatColumn("", "C"));
    }


}
