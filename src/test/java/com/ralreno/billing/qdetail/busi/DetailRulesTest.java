/*
 * Checks the query rules in-process, without starting a server: the scan ranges RowkeyGenerator
 * builds per month, DetailFormater's display codes, DetailGroupbyer's ALL and PART merging,
 * DetailOrder's multi-key comparison and CheckRule's crypt list. Each test builds its
 * configuration with the small builders row, group and order, and compares the result with literal
 * rows traced by hand. The crypt test adds to the static CryptLimited.cryptList, so that record
 * stays for any later test in the same JVM.
 */
package com.ralreno.billing.qdetail.busi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralreno.billing.qdetail.QdetailTestSupport;
import com.ralreno.billing.qdetail.busi.config.BusiParserConfig;
import com.ralreno.billing.qdetail.busi.domain.CryptLimitedRecord;
import com.ralreno.billing.qdetail.busi.domain.FieldDisp;
import com.ralreno.billing.qdetail.busi.domain.FieldGroup;
import com.ralreno.billing.qdetail.busi.domain.FieldGroupOperation;
import com.ralreno.billing.qdetail.busi.domain.FieldOrder;
import com.ralreno.billing.qdetail.busi.domain.OperType;
import com.ralreno.billing.qdetail.busi.domain.OrderType;
import com.ralreno.billing.qdetail.busi.domain.ValueType;
import com.ralreno.billing.qdetail.busi.entity.CheckRule;
import com.ralreno.billing.qdetail.busi.entity.CryptLimited;
import com.ralreno.billing.qdetail.busi.format.DetailFormater;
import com.ralreno.billing.qdetail.busi.group.DetailGroupbyer;
import com.ralreno.billing.qdetail.busi.rowkey.RowkeyGenerator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules a query rests on: row key ranges, grouping, sorting, display codes; and the crypt check. */
public class DetailRulesTest {

    @BeforeClass
    public static void startZooKeeper() throws Exception {
        // DetailGroupbyer's Groovy decoder connects to the registry
        QdetailTestSupport.startZooKeeper();
    }

    /**
     * A resizable copy of the values, unlike a bare Arrays.asList; List.equals still compares it
     * with the expected lists cell by cell.
     */
    private static List<String> row(String... values) {
        return new ArrayList<String>(Arrays.asList(values));
    }

    /**
     * Prints a row key map as a half-open range from START_ROW up to STOP_ROW, so a whole range is
     * compared as one string.
     */
    private static String range(Map<String, String> rowkeys) {
        return "[" + rowkeys.get("START_ROW") + "," + rowkeys.get("STOP_ROW") + ")";
    }

    @Test
    public void rowkeyRangesAreClippedToTheMonthAndSplitAtTheLayoutChange() {
        RowkeyGenerator generator = new RowkeyGenerator();
        // DETAIL_ROW_ALT_TIME=20160215: the reversed number padded to 12 before it, to 20 after
        List<Map<String, String>> january = generator.createRowkeys("13800138000", 201601, "20160101000000", "20160331235959", "vc");
        assertEquals(1, january.size());
        // After vc come month, day, hour and minute; the start ends in 0 and the stop in G, so
        // 0101 0000 up to 0131 2359.
        assertEquals("[00083100831 vc010100000,00083100831 vc01312359G)", range(january.get(0)));

        List<Map<String, String>> february = generator.createRowkeys("13800138000", 201602, "20160101000000", "20160331235959", "vc");
        // February splits at 0215: the first range stops at 0215 0000 with the 12-wide number, and
        // the second starts there with the number padded to 20.
        assertEquals(2, february.size());
        assertEquals("[00083100831 vc020100000,00083100831 vc02150000G)", range(february.get(0)));
        assertEquals("[00083100831         vc021500000,00083100831         vc02292359G)", range(february.get(1)));

        List<Map<String, String>> march = generator.createRowkeys("13800138000", 201603, "20160101000000", "20160310120000", "vc");
        assertEquals(1, march.size());
        // March ends where the query ends, 20160310120000, so the stop carries 0310 1200; the key
        // holds no seconds.
        assertEquals("[00083100831         vc030100000,00083100831         vc03101200G)", range(march.get(0)));
    }

    @Test
    public void displayCodesFormatEachColumn() {
        BusiParserConfig config = new BusiParserConfig();
        FieldDisp disp = new FieldDisp();
        // Nineteen codes for twenty cells, so the last cell, beyond, has no code and comes back
        // unchanged.
        disp.setDispList(Arrays.asList("C", "D0", "D1", "D2", "D3", "D4", "D7", "D1", "F", "F1", "F2", "F3", "F6",
                "T1", "T2", "T3", "T3", "MC", "MF"));
        config.setSubSystemDisp(disp);
        String time = "20160207110444";
        List<List<String>> formatted = DetailFormater.format(Arrays.asList(
                row("abc", time, time, time, time, time, time, "2016-02-07", "12345.6", "12345", "12345", "12345", "1",
                        "125", "125", "59", "60", "7", "7", "beyond"),
                row("", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "")), config);
        // D1 turns the 14-digit time into 2016/02/07 11:04:44 but leaves 2016-02-07 as it is; F
        // rounds 12345.6 to 12346; F1, F2 and F3 divide 12345 by 1000 and keep one, two and three
        // decimals, so F2 rounds 12.345 up to 12.35; F6 gives 1 as 0.001000; T1 splits 125 seconds
        // into 2分5秒, T2 keeps 125秒, and T3 gives 59秒 but 60 as 1分0秒; MC and MF give 7 as 0 and
        // 0.000000.
        assertEquals(Arrays.asList("abc", time, "2016/02/07 11:04:44", "2016年02月07日11时04分44秒", "02月07日11:04:44",
                "02 07 11:04:44", "07日11:04:44", "2016-02-07", "12346", "12.3", "12.35", "12.345", "0.001000",
                "2分5秒", "125秒", "59秒", "1分0秒", "0", "0.000000", "beyond"), formatted.get(0));
        // Empty cells stay empty under the C, D, T and M codes, while F becomes 0 and F1 to F6 all
        // become 0.00, whatever their own number of decimals.
        assertEquals(Arrays.asList("", "", "", "", "", "", "", "", "0", "0.00", "0.00", "0.00", "0.00",
                "", "", "", "", "", ""), formatted.get(1));
    }

    /**
     * operations alternates an OperType and the column it works on; an odd count or a swapped pair
     * fails with an array index or cast exception.
     */
    private static FieldGroup group(String dispType, Integer[] groupNo, Integer[] cond, Object... operations) {
        FieldGroup group = new FieldGroup();
        group.setDispType(dispType);
        group.setGroupNoList(new ArrayList<Integer>(Arrays.asList(groupNo)));
        group.setGroupCondList(new ArrayList<Integer>(Arrays.asList(cond)));
        ArrayList<FieldGroupOperation> list = new ArrayList<FieldGroupOperation>();
        for (int i = 0; i < operations.length; i += 2) {
            FieldGroupOperation operation = new FieldGroupOperation();
            operation.setOperation((OperType) operations[i]);
            operation.setFieldNo((Integer) operations[i + 1]);
            list.add(operation);
        }
        group.setGroupOperationList(list);
        return group;
    }

    @Test
    public void showTypeAllMergesTheRowsOfAKeyIntoItsFirstAndPassesRowsWithoutTheCondition() {
        FieldGroup group = group("ALL", new Integer[] {0}, new Integer[] {0},
                OperType.SUM, 1, OperType.MAX, 2, OperType.MIN, 3, OperType.STRCAT, 4);
        // Column 0 holds A three times: SUM gives 10 + 2.5 = 12.5, the empty cell adding nothing;
        // MAX of 5, 9, 1 gives 9; MIN of 5, 10, 7 gives 10; STRCAT joins x and z and drops the
        // second x. The merged row takes the first A's place, and the 000 row stays as it was.
        List<List<String>> out = DetailGroupbyer.groupby(Arrays.asList(
                row("A", "10", "5", "5", "x"),
                row("000", "1", "1", "1", "y"),
                row("A", "2.5", "9", "10", "z"),
                row("A", "", "1", "7", "x")), group);
        // MAX and MIN compare as text: "10" is less than "5"
        assertEquals(Arrays.asList(row("A", "12.5", "9", "10", "x,z"), row("000", "1", "1", "1", "y")), out);
    }

    @Test
    public void showTypePartGivesTheKeyAndTheMergedColumns() {
        FieldGroup group = group("PART", new Integer[] {0}, new Integer[] {}, OperType.SUM, 1, OperType.STRCAT, 2);
        // STRCAT drops a value already joined, not one that is only part of a joined value
        List<List<String>> out = DetailGroupbyer.groupby(Arrays.asList(
                row("A", "10", "xy", "-"), row("B", "1", "y", "-"), row("A", "5", "z", "-"),
                row("A", "1", "y", "-"), row("A", "2", "z", "-")), group);
        // A sums 10 + 5 + 1 + 2 = 18 and joins xy, z, y, dropping the second z; the fourth column
        // is left out, and keys keep the order in which they first appear.
        assertEquals(Arrays.asList(row("A", "18", "xy,z,y"), row("B", "1", "y")), out);
    }

    private static FieldOrder order(int arrayNo, ValueType valueType, OrderType orderType) {
        FieldOrder order = new FieldOrder();
        order.setArrayNo(arrayNo);
        order.setValueType(valueType);
        order.setOrderType(orderType);
        return order;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void ordersCompareNumbersOrTextAscendingOrDescending() {
        List<List<String>> rows = Arrays.asList(row("b", "10"), row("a", "9"), row("c", "9"));
        DetailOrder detailOrder = new DetailOrder();
        // Column 1 as a number ascending, then column 0 descending: the two 9 rows come before 10,
        // in the order c then a.
        detailOrder.setOrders(Arrays.asList(order(1, ValueType.Number, OrderType.ASC), order(0, ValueType.String, OrderType.DESC)));
        Collections.sort(rows, detailOrder);
        assertEquals(Arrays.asList(row("c", "9"), row("a", "9"), row("b", "10")), rows);

        // Column 1 as text puts 10 before 9, then column 0 ascending orders a before c.
        detailOrder.setOrders(Arrays.asList(order(1, ValueType.String, OrderType.ASC), order(0, ValueType.String, OrderType.ASC)));
        Collections.sort(rows, detailOrder);
        assertEquals(Arrays.asList(row("b", "10"), row("a", "9"), row("c", "9")), rows);
    }

    @Test
    public void aNumberIsCryptedWhenAListedRecordHoldsIt() {
        CryptLimitedRecord record = new CryptLimitedRecord();
        record.setSvcId("13800138000");
        // cryptList is static, so this record stays listed for the rest of the JVM.
        CryptLimited.cryptList.add(record);
        CheckRule rule = new CheckRule();
        assertTrue(rule.isCrypted("13800138000"));
        assertFalse(rule.isCrypted("13900139000"));
        assertFalse(rule.isCrypted(""));
    }
}
