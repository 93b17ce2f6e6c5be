/*
 * Runs the server in this JVM on the example and drives it through DetailClientStartup, comparing
 * the file written under target with the example's lines. Other tests call DetailDeal directly,
 * without the network, for the refused code and for a config registered on the fly. All tests
 * share the server and the registry, and the PART config added by one stays registered for the
 * rest of the run.
 */
package com.ralreno.billing.qdetail.client;

import static com.ralreno.billing.qdetail.QdetailTestSupport.EXAMPLE_LINES;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ralreno.billing.effectty.zookeeper.ZKClient;
import com.ralreno.billing.effectty.zookeeper.ZKFactory;
import com.ralreno.billing.qdetail.QdetailTestSupport;
import com.ralreno.billing.qdetail.busi.DetailDeal;
import com.ralreno.billing.qdetail.busi.config.DetailParserMapCache;
import com.ralreno.billing.qdetail.client.startup.DetailClientStartup;
import com.ralreno.billing.qdetail.protocol.NDetailRequestData;
import com.ralreno.billing.qdetail.server.ServerProperties;
import com.ralreno.billing.qdetail.server.startup.DetailServerStartup;
import com.ralreno.billing.qdetail.tools.EtcRegistryZKArgs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The text query, from DetailClientStartup through DetailServerStartup's server, on the README's example. */
public class TextQueryTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void startServer() throws Exception {
        QdetailTestSupport.startWithExample();
        DetailServerStartup.main(new String[0]);
    }

    /**
     * args[0] is the number, and the client names its output file after it.
     */
    private static List<String> query(String... args) throws Exception {
        DetailClientStartup.main(args);
        return QdetailTestSupport.readLines("target/" + args[0] + ".TXT");
    }

    @Test
    public void writesTheFormattedSortedDecodedLinesOfBothMonthsAndLayouts() throws Exception {
        assertEquals(EXAMPLE_LINES, query("13800138000", "CALL", "UTF-8", "20160101000000", "20160229235959"));
    }

    @Test
    public void anOptionNarrowsTheVoiceRecordsAsWhereInfoSays() throws Exception {
        List<String> expected = new ArrayList<String>(EXAMPLE_LINES);
        // Option 01 drops the two 被叫 lines, leaving seven of the nine.
        expected.removeIf(line -> line.contains("^被叫^"));
        assertEquals(expected, query("13800138000", "CALL", "UTF-8", "20160101000000", "20160229235959", "01"));
    }

    @Test
    public void aNumberWithNoRecordsGetsTheHeaderOnlyReply() throws Exception {
        // The file holds one empty line and nothing else.
        assertEquals(Arrays.asList(""), query("13900139000", "CALL", "UTF-8", "20160101000000", "20160229235959"));
    }

    @Test
    public void anUnknownDetailCodeIsRefused() {
        try {
            new DetailDeal().getDetailInfo(new NDetailRequestData("13800138000", "20160101000000", "20160229235959", "NOPE", "UTF-8", 6000));
            // fail throws an AssertionError, which catch (Exception) does not catch, so a missing
            // refusal fails the test.
            fail();
        } catch (Exception e) {
            assertEquals("[NOPE]ETC未配置", e.getMessage());
        }
    }

    /**
     * Sublists by index: 0 to 3 are the four January lines, 5 and 6 are the lines of 02/10 and
     * 02/18, and 3 and 4 are those of 01/20 and 02/03.
     */
    @Test
    public void eachVersionIsSearchedOnlyWithinTheQueryRange() throws Exception {
        // voice V2 starts 2016-02-01, after this query ends
        assertEquals(EXAMPLE_LINES.subList(0, 4), query("13800138000", "CALL", "UTF-8", "20160101000000", "20160131235959"));
        // voice V1 ends 2016-02-01, before this query begins
        assertEquals(EXAMPLE_LINES.subList(5, 7), query("13800138000", "CALL", "UTF-8", "20160210000000", "20160220235959"));
        // a query across both versions clips each to its own time
        assertEquals(EXAMPLE_LINES.subList(3, 5), query("13800138000", "CALL", "UTF-8", "20160120000000", "20160205235959"));
    }

    @Test
    public void aNumberWhoseNodeDoesNotAnswerIsServedByTheNextNode() throws Exception {
        ZKClient zkClient = QdetailTestSupport.registerSilentNode();
        try {
            assertEquals(EXAMPLE_LINES, query("13800138000", "CALL", "UTF-8", "20160101000000", "20160229235959"));
        } finally {
            zkClient.close();
        }
    }

    @Test
    public void eachSubSystemIsGroupedOnItsOwn() throws Exception {
        // CALL shown as PART: the split number, the summed duration and the summed fee
        String cfg = new String(Files.readAllBytes(new File("example/etc/query_CALL.cfg").toPath()), StandardCharsets.UTF_8);
        // Copies the CALL config as a new code PART, with three C columns in place of its seven
        // display codes.
        Files.write(new File(folder.getRoot(), "query_PART.cfg").toPath(),
                cfg.replace("display_format:D1|C|C|C|F2|C|C", "display_format:C|C|C").getBytes(StandardCharsets.UTF_8));
        EtcRegistryZKArgs.main(new String[] {folder.getRoot().getPath()});
        ZKClient zkClient = ZKFactory.getZKClient(ServerProperties.getConfigByMap("registryAddress"));
        // Sets PART's grouping straight in ZooKeeper; the ETC change below makes the parser cache
        // read it again.
        zkClient.setData("/qdetail/c1/ETC_CONF/PART/group_by_info/show_type", "PART");
        zkClient.close();
        DetailParserMapCache.getInstance().update(Arrays.asList(QdetailTestSupport.change("ETC", "PART")));

        // Traced through the example: the voice rows with 0 sum 65+120+30+45+300 = 560 seconds and
        // fees 1.50+0.50+6.00 as 8000 unformatted; the SMS rows sum 3 and 0.10+0.10 as 200; and
        // the A1 row stays alone at 2400 and 40000.
        assertEquals(Arrays.asList("0^560^8000^", "0^3^200^", "A1^2400^40000^"), new DetailDeal().getDetailInfo(
                new NDetailRequestData("13800138000", "20160101000000", "20160229235959", "PART", "UTF-8", 6000)));
    }
}
