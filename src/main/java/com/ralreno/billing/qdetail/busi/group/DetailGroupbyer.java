/*
 * Collapses detail rows that share the values of chosen columns into one row, combining other
 * columns with SUM, MAX, MIN or string concatenation. groupby keeps a map from each group key to
 * the index of that group's row in the output, so the first row of a group fixes its position and
 * later rows are merged into it. In ALL mode the full rows are kept and merged in place, rows
 * failing checkGroupCond pass through unmerged, and a Groovy decoder may build the key. Otherwise
 * each output row holds only the group columns followed by one column per operation.
 */
package com.ralreno.billing.qdetail.busi.group;

import com.ralreno.billing.qdetail.busi.decode.DetailDecoder;
import com.ralreno.billing.qdetail.busi.domain.FieldGroup;
import com.ralreno.billing.qdetail.busi.domain.FieldGroupOperation;
import com.ralreno.billing.qdetail.busi.domain.OperType;
import com.ralreno.billing.qdetail.server.QDetailProperties;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DetailGroupbyer {

    private static Logger logger = LoggerFactory.getLogger(DetailGroupbyer.class);
    private static DetailDecoder detailDecoder = DetailDecoder.getInstance();
    /**
     * Read once at class load; it must be non-null whenever an ALL-mode row reaches the Groovy
     * check, since equalsIgnoreCase is called on it.
     */
    private static final String groovyLoadFlag = QDetailProperties.getConfigByMap("GROOVY_DECODER_FLAG");

    public static List<List<String>> groupby(List<List<String>> inDetailList, FieldGroup fieldGroup) {
        List<List<String>> outList = new ArrayList<List<String>>();
        // Always equals outList.size(), so the value stored in indexMap is the position the newly
        // added row takes.
        int outLastIndex = 0;
        HashMap<List<String>, Integer> indexMap = new HashMap<List<String>, Integer>();
        String dispType = fieldGroup.getDispType();
        for (List<String> line : inDetailList) {
            //如果分组的展示字段是全部
            if(dispType != null && dispType.equalsIgnoreCase("ALL")){
                //如果不具有分组条件，就直接展示
                if(!checkGroupCond(line, fieldGroup) || fieldGroup.getGroupNoList().isEmpty()){
                    outList.add(line);
                    outLastIndex++;
                    continue;
                }
                
                List<String> lineKey = new ArrayList<>();
                // getGroupGroovy is expected as two comma-separated parts, the second holding a
                // dot-separated pair of names. The pair and the first part go to fieldsDecode, and
                // its comma-separated result becomes the key instead of the raw group columns.
                if(groovyLoadFlag.equalsIgnoreCase("true") && StringUtils.isNotEmpty(fieldGroup.getGroupGroovy())){
                    String groupGroovy = fieldGroup.getGroupGroovy();
                    String[] groupGroovyParts = StringUtils.split(groupGroovy, ",");
                    String[] groovy = StringUtils.split(groupGroovyParts[1], ".");
                    String linekey = detailDecoder.fieldsDecode(groovy[0], groovy[1], line, groupGroovyParts[0], fieldGroup.getGroupNoList());
                    String[] groupFields = StringUtils.split(linekey, ",");
                    lineKey = Arrays.asList(groupFields);
                }else{
                    for (Integer i : fieldGroup.getGroupNoList()) {
                        lineKey.add(line.get(i));
                    }
                }
                // ALL-mode keys are fresh lists built per row, so they are not modified after
                // going into the map.
                if (indexMap.containsKey(lineKey)) {
                    int oIndex = indexMap.get(lineKey);
                    // The stored row is the input row object itself, so merging writes into the
                    // caller's list and rows must be mutable. Example: with SUM on column 3,
                    // values "10" then "2.5" leave "12.5" there.
                    List<String> oldline = outList.get(oIndex);
                    for (FieldGroupOperation fgOper : fieldGroup.getGroupOperationList()) {
                        String str1 = oldline.get(fgOper.getFieldNo());
                        String str2 = line.get(fgOper.getFieldNo());
                        oldline.set(fgOper.getFieldNo(), oper(str1, str2, fgOper.getOperation()));
                    }
                } else {
                    indexMap.put(lineKey, outLastIndex);
                    outList.add(line);
                    outLastIndex++;

                }
            }else {
                //如果分组的展示字段不是全部
                int lineGroupNo = fieldGroup.getGroupNoList().size();
                List<String> newline = new ArrayList<String>();
                for (Integer i : fieldGroup.getGroupNoList()) {
                    newline.add(line.get(i));
                }
                if (indexMap.containsKey(newline)) {
                    int o = indexMap.get(newline);
                    List<String> oldline = outList.get(o);
                    int j = 0;
                    for (FieldGroupOperation fgOper : fieldGroup.getGroupOperationList()) {
                        // Operation j lives at lineGroupNo + j in the output row but is read from
                        // its own field number in the input row.
                        String str1 = oldline.get(lineGroupNo + j);
                        String str2 = line.get(fgOper.getFieldNo());
                        oldline.set(lineGroupNo + j, oper(str1, str2, fgOper.getOperation()));
                        j++;
                    }
                } else {
                    // The key is a copy: newline grows by the merged columns below.
                    indexMap.put(new ArrayList<String>(newline), outLastIndex);
                    for (FieldGroupOperation fgOper : fieldGroup.getGroupOperationList()) {
                        newline.add(line.get(fgOper.getFieldNo()));
                    }
                    outList.add(newline);
                    outLastIndex++;
                }
            }

        }

        return outList;
    }

    /**
     * 判断是否具有分组的条件，如果其中一个分组字段的值为空或全为0，则不分组
     * 
     * @param line
     * @param fieldGroup
     * @return
     */
    private static boolean checkGroupCond(List<String> line, FieldGroup fieldGroup) {
        // An empty condition list returns false, which in ALL mode sends every row through
        // unmerged.
        List<Integer> groupCondList = fieldGroup.getGroupCondList();
        if (groupCondList.size() > 0) {
            boolean canGroupFlag = true;
            for (Integer index : groupCondList) {
                String col = line.get(index);
                // Without a Groovy key, empty or all-zero values such as "000" block grouping;
                // with one, only empty values do. A single failing column is enough to block the
                // row.
                if(StringUtils.isEmpty(fieldGroup.getGroupGroovy())){
                    //先判断是否为空，或全为 0? 再判断其它情况为true
                    if(StringUtils.isEmpty(col) || col.matches("0+")){
                        canGroupFlag = false;
                        break;
                    }
                }else{
                    if (StringUtils.isEmpty(col)) {
                        canGroupFlag = false;
                        break;
                    }
                }
            }
            return canGroupFlag;
        }
        return false;
    }

    private static String oper(String str1, String str2, OperType oper) {
        // Null or empty operands count as "0", so STRCAT of an empty value and "5" gives "0,5".
        if (str1 == null || str1.isEmpty()) {
            str1 = "0";
        }
        if (str2 == null || str2.isEmpty()) {
            str2 = "0";

        }
        if (oper == OperType.SUM) {
            // BigDecimal keeps the sum exact: "0.10" plus "0.2" gives "0.30", and non-numeric text
            // throws NumberFormatException.
            BigDecimal b1 = new BigDecimal(str1);
            BigDecimal b2 = new BigDecimal(str2);
            return String.valueOf(b1.add(b2));
        } else if (oper == OperType.MAX) {
            // MAX and MIN compare as text, not numbers: "9" ranks above "10", while digit strings
            // of equal length order numerically.
            if (str1.compareTo(str2) >= 0) {
                return str1;
            } else {
                return str2;
            }
        } else if (oper == OperType.MIN) {
            if (str1.compareTo(str2) >= 0) {
                return str2;
            } else {
                return str1;
            }
        } else if (oper == OperType.STRCAT) {
            //做过了,返回原来的str1: str2 is already one of the joined values
            if(Arrays.asList(StringUtils.split(str1, ",")).contains(str2)){
                return str1;
            }
            StringBuilder sb = new StringBuilder();
            sb.append(str1).append(",").append(str2);
            return sb.toString();
        }
        // Unknown operations keep the existing value, after the empty-to-"0" substitution.
        return str1;
    }
    
    /**
     * Prints sample results to standard output: "0" for an empty SUM and "23,21,22" for the nested
     * STRCAT.
     */
    public static void main(String[] args) {
        System.out.println(oper(null, "", OperType.SUM));
        System.out.println(oper("23", DetailGroupbyer.oper("21,22", "21", OperType.STRCAT), OperType.STRCAT));
        String s1 = "";
        String s2 = "000";
        String s3 = "";
        System.out.println(StringUtils.isEmpty(s1) || (s2.matches("0+") && StringUtils.isEmpty(s3)));
    }

}
